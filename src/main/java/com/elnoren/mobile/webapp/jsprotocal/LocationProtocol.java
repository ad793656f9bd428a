/*
 * Starts a location lookup for the page and replies through LocationCallback. The no-argument
 * Handler binds to the looper of the thread that constructs the protocol, and the callbacks post
 * their replies there.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.os.Handler;

import com.elnoren.mobile.sign.location.Locator;
import com.fanzhou.ui.WebClient;

public class LocationProtocol extends JsProtocolBase {
    Handler handler = new Handler();

    public LocationProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientKey = "CLIENT_USER_LOCATION";
    }

    @Override
    public void handleRequest(String params) {
        // A finishing activity gets no lookup and no reply.
        if (activity.isFinishing()) {
            return;
        }

        Locator locator = Locator.getInstance(activity);
        locator.start();
        locator.setLocationListener(new LocationCallback(this, locator));
    }
}
