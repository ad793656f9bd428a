/*
 * Starts the group message list on the hosting activity whenever the page sends
 * CLIENT_OPEN_MESSAGE. The request data is not read, and the page gets no reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.ui.GroupMessageActivity;
import com.fanzhou.ui.WebClient;

/**
 * 打开消息: opens the list of the user's group messages.
 */
public class OpenMessageProtocol extends JsProtocolBase {

    public OpenMessageProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_MESSAGE";
    }

    @Override
    public void execute(String data) {
        activity.startActivity(new Intent(activity, GroupMessageActivity.class));
    }
}
