/*
 * Drives the waiting sign through the base class's loadingView, which is the WebClient unless a
 * subclass points it elsewhere. The page gets no reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 等待提示: {"show": 1, "message": ...} shows the waiting sign over the page, {"show": 0} hides it.
 */
public class LoadingDialogProtocol extends JsProtocolBase {

    public LoadingDialogProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_LOADING";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Only show equal to 1 shows the sign. A value of 0, a missing key or any other number
            // hides it, so {} hides the sign.
            if (json.optInt("show") == 1) {
                loadingView.showLoading(json.optString("message"));
            } else {
                loadingView.hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
