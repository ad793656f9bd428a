/*
 * Starts the check-in screen and passes the signed-in user's uid under "User_Id". The page's data
 * is ignored and no reply is sent.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.sign.ui.StartSignActivity;
import com.fanzhou.ui.WebClient;

/**
 * 签到: opens the check-in screen for the signed-in user, which checks in where the device is.
 */
public class SignInProtocol extends JsProtocolBase {

    public SignInProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SIGN_IN";
    }

    @Override
    public void execute(String data) {
        Intent intent = new Intent(activity, StartSignActivity.class);
        // The uid is read when the request arrives, not when the protocol is built.
        intent.putExtra("User_Id", LoginManager.getInstance(activity).getUid());
        activity.startActivity(intent);
    }
}
