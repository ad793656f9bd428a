/*
 * Ignores the data and builds the reply from LoginManager. A signed-out user gets only
 * {"login":0}. Any failure while building the reply is printed and nothing is sent, so the page is
 * left without an answer.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 账号信息: answers the account the app is signed in with {"login": 0|1, "uid", "puid",
 * "userName", "unitId", "unitName", "role"}.
 */
public class AccountInfoProtocol extends JsProtocolBase {

    public AccountInfoProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_ACCOUNT_INFO";
    }

    @Override
    public void execute(String data) {
        try {
            LoginManager manager = LoginManager.getInstance(activity);
            JSONObject reply = new JSONObject();
            boolean login = manager.isLogin();
            // The login state is sent as 1 or 0, not as a JSON boolean.
            reply.put("login", login ? 1 : 0);
            if (login) {
                reply.put("uid", manager.getUid());
                reply.put("puid", manager.getPuid());
                reply.put("userName", manager.getUserName());
                reply.put("unitId", manager.getUnitId());
                UnitInfo unit = manager.getCurrentUnit();
                // Falls back to "" when there is no current unit, so the key is always present
                // once signed in.
                reply.put("unitName", unit == null ? "" : unit.getName());
                reply.put("role", manager.getRole());
            }
            replyToBridge(reply.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
