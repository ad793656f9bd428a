/*
 * Finishes the hosting activity when the page sends CLIENT_CLOSE_WINDOW. The request data is
 * ignored and no reply is sent.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.ui.WebClient;

/**
 * 关闭窗口: closes the viewer screen.
 */
public class CloseWindowProtocol extends JsProtocolBase {

    public CloseWindowProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_CLOSE_WINDOW";
    }

    @Override
    public void execute(String data) {
        activity.finish();
    }
}
