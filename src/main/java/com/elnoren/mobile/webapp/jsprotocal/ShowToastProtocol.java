/*
 * Shows "message" as a toast. A missing or empty message, or invalid JSON, shows nothing. The page
 * never gets a reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * 提示: {"message": ...} is shown as a toast.
 */
public class ShowToastProtocol extends JsProtocolBase {

    public ShowToastProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SHOW_TOAST";
    }

    @Override
    public void execute(String data) {
        try {
            String message = new JSONObject(data).optString("message");
            // optString gives "" for a missing key, which this check skips.
            if (!StringUtils.isEmpty(message)) {
                ToastUtils.showText(activity, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
