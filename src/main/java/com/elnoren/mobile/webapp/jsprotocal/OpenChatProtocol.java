/*
 * Reads groupId from the page's JSON and starts the chat screen with it. An empty or missing id
 * starts nothing, and bad JSON is only logged.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 打开群聊: {"groupId"} opens the chat of that chat group.
 */
public class OpenChatProtocol extends JsProtocolBase {

    public OpenChatProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_CHAT";
    }

    @Override
    public void execute(String data) {
        try {
            String groupId = new JSONObject(data).optString("groupId");
            if (!StringUtils.isEmpty(groupId)) {
                Intent intent = new Intent(activity, ChattingActivity.class);
                // The id is passed under the extra key imGroupName, not under groupId.
                intent.putExtra("imGroupName", groupId);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
