/*
 * Lets the page trigger a refresh through the LoadingManager instance. JSON params with status 1
 * call refresh. Any other status, a missing status or unparsable params do nothing, and no reply
 * is ever sent.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

public class RefreshStatusProtocol extends JsProtocolBase {

    public RefreshStatusProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientKey = "CLIENT_REFRESH_STATUS";
    }

    @Override
    public void handleRequest(String params) {
        try {
            JSONObject json = new JSONObject(params);
            int status = json.optInt("status", 0);
            if (status == 1) {
                LoadingManager.getInstance().refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
