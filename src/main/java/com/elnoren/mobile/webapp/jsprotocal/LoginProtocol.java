/*
 * Replies at once if the user is already signed in. Otherwise it starts the login screen for a
 * result and replies from onActivityResult. That reply re-reads the login state instead of using
 * the result code, so a cancelled or failed login still gets an answer.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.fanzhou.ui.WebClient;

/**
 * 登录: the page needs a signed-in user. When nobody is signed in the login screen opens; the page
 * hears {"result": 1, "uid"} once signed in, {"result": 0} when the user gave up.
 */
public class LoginProtocol extends JsProtocolBase {

    /**
     * Request code used by both execute and onActivityResult; results arriving with any other code
     * are ignored.
     */
    private static final int REQUEST_LOGIN = 0xff6c;

    public LoginProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_LOGIN";
    }

    @Override
    public void execute(String data) {
        if (LoginManager.getInstance(activity).isLogin()) {
            replyLoginState();
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("animType", 2);
            // Started on the activity directly, so the page hears nothing unless the host forwards
            // the result to this protocol's onActivityResult.
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            replyLoginState();
        }
    }

    private void replyLoginState() {
        LoginManager manager = LoginManager.getInstance(activity);
        if (manager.isLogin()) {
            replyToBridge("{\"result\":1,\"uid\":\"" + manager.getUid() + "\"}");
        } else {
            replyToBridge("{\"result\":0}");
        }
    }
}
