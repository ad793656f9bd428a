/*
 * Answers the page's CLIENT_CHECK_UPDATE request by starting the version screen on the hosting
 * activity. The request data is never read, and nothing is sent back to the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.fanzhou.ui.WebClient;

/**
 * 检查更新: opens the version screen, which looks for a newer version of the app.
 */
public class CheckUpdateProtocol extends JsProtocolBase {

    public CheckUpdateProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_CHECK_UPDATE";
    }

    @Override
    public void execute(String data) {
        activity.startActivity(new Intent(activity, VersionUpgradActivity.class));
    }
}
