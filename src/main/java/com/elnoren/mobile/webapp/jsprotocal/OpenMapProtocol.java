/*
 * Builds a geo: URI from the page's coordinates and name and hands it to whatever app can view it.
 * If no app can, a toast says so; other errors are only logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * 打开地图: {"latitude", "longitude", "name"} shows the place in a map app.
 */
public class OpenMapProtocol extends JsProtocolBase {

    public OpenMapProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_MAP";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            double latitude = json.optDouble("latitude");
            double longitude = json.optDouble("longitude");
            // For {"latitude":31.2,"longitude":121.5,"name":"A B"} this builds
            // geo:31.2,121.5?q=31.2,121.5(A%20B), with spaces and reserved characters in the name
            // percent-encoded. A missing coordinate becomes NaN, which optDouble returns.
            String uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                    + "(" + Uri.encode(json.optString("name")) + ")";
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showText(activity, "没有可以打开地图的应用");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
