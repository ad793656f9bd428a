/*
 * Handles the CLIENT_OPEN_MYRES call from the page by starting ResourceActivity from the hosting
 * activity; the data sent with the call is ignored.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.resource.ResourceActivity;
import com.fanzhou.ui.WebClient;

/**
 * 打开我的资源库
 */
public class OpenMyResourcesProtocol extends JsProtocolBase {
    private Activity activity;

    public OpenMyResourcesProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_MYRES";
        this.activity = activity;
    }

    @Override
    public void execute(String data) {
        Intent intent = new Intent(activity, ResourceActivity.class);
        activity.startActivity(intent);
    }

}
