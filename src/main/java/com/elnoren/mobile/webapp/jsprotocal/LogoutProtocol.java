/*
 * Clears the login state first, then starts the login screen as a fresh task and finishes the
 * current activity. As a result, no screen from before the sign-out can be reached with Back.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.fanzhou.ui.WebClient;

/**
 * 退出登录: signs the user out and shows the login screen in place of the app's screens.
 */
public class LogoutProtocol extends JsProtocolBase {

    public LogoutProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_LOGOUT";
    }

    @Override
    public void execute(String data) {
        LoginManager.getInstance(activity).logout();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK combined with CLEAR_TASK empties the existing task before the login screen
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
