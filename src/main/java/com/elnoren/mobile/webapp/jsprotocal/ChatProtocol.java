/*
 * Reads imUsername and starts ChattingActivity with it as an extra. An empty or missing name, or
 * malformed JSON, does nothing, and the page never gets a reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 单聊: {"imUsername"} opens the chat with that person.
 */
public class ChatProtocol extends JsProtocolBase {

    public ChatProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_CHAT";
    }

    @Override
    public void execute(String data) {
        try {
            String userName = new JSONObject(data).optString("imUsername");
            if (!StringUtils.isEmpty(userName)) {
                Intent intent = new Intent(activity, ChattingActivity.class);
                intent.putExtra("imUsername", userName);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
