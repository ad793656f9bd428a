/*
 * Opens the dialer with the page's number filled in through ACTION_DIAL, which leaves the user to
 * place the call. An empty number does nothing, and errors are only logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 拨打电话: {"phone": ...} opens the dialer with the number.
 */
public class PhoneCallProtocol extends JsProtocolBase {

    public PhoneCallProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_PHONE_CALL";
    }

    @Override
    public void execute(String data) {
        try {
            String phone = new JSONObject(data).optString("phone");
            if (!StringUtils.isEmpty(phone)) {
                // Uri.encode stops spaces or # from breaking the tel: URI; for example, "123 456"
                // becomes tel:123%20456.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
