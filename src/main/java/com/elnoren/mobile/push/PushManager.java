/*
 * Sends one registration request for this device on a new thread, using the signed-in unit and
 * user ids and the device's secure Android id. The answer is never read.
 */
package com.elnoren.mobile.push;

import android.content.Context;
import android.provider.Settings;

import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Registers this device with the push service for the signed-in user and unit, so the server can
 * send it messages. The device's id stands for the push client id.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        final Context app = context.getApplicationContext();
        final LoginManager login = LoginManager.getInstance(app);
        final String clientId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A device without an Android id sends an empty client id instead of null. The URL is
        // built on the calling thread, so the login values are read at the moment register is
        // called.
        final String url = UrlConstants.buildPushAddUrl("", login.getUnitId(), login.getUserId(), clientId == null ? "" : clientId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequestUtils.get(url);
            }
        }).start();
    }
}
