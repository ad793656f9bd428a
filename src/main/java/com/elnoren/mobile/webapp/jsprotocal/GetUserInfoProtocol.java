/*
 * Builds a JSON reply from the login manager's current user and sends it to the page under this
 * protocol's own name. The request data is ignored.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 获取用户信息: answers the signed-in user's profile {"uid", "puid", "name", "realName",
 * "nickName", "sex", "phone", "email", "avatar", "unitId", "department"}, or {"uid": ""} when
 * nobody is signed in.
 */
public class GetUserInfoProtocol extends JsProtocolBase {

    public GetUserInfoProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_GET_USERINFO";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject reply = new JSONObject();
            LoginManager manager = LoginManager.getInstance(activity);
            // getCurrentUser is consulted only when isLogin() is true. If either check fails, the
            // reply is just {"uid":""}, and the page can test for that empty uid.
            UserInfo user = manager.isLogin() ? manager.getCurrentUser() : null;
            if (user == null) {
                reply.put("uid", "");
            } else {
                reply.put("uid", user.getId());
                reply.put("puid", user.getPuid());
                reply.put("name", user.getName());
                reply.put("realName", user.getRealName());
                reply.put("nickName", user.getNickName());
                reply.put("sex", user.getSex());
                reply.put("phone", user.getPhone());
                reply.put("email", user.getEmail());
                reply.put("avatar", user.getAvatarUrl());
                reply.put("unitId", user.getUnitId());
                reply.put("department", user.getDepartment());
            }
            // In org.json, put with a null value removes the key, so a field the user lacks is
            // left out of the reply rather than sent as null.
            replyToBridge(reply.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
