/*
 * Puts a local greeting into the chat with a new friend, then opens that chat. doInBackground
 * builds a text message from the current user to userName. The message has a one-space body and a
 * chatMessageTip attribute holding the JSON of a tip saying the friend was added, and it is handed
 * to EMChatManager.importMessage. The method returns true, and onPostExecute then opens
 * ChattingActivity with imUsername set.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.JsonHelper;

class SendGreetingTask extends AsyncTask {

    final ValidateFriendActivity activity;
    final String friendName;
    final String userName;

    SendGreetingTask(ValidateFriendActivity activity, String friendName, String userName) {
        this.activity = activity;
        this.friendName = friendName;
        this.userName = userName;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return importGreeting();
    }

    @Override
    protected void onPostExecute(Object aBoolean) {
        openChat((Boolean) aBoolean);
    }

    protected Boolean importGreeting(Void... params) {
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The body is a single space; the visible text travels in the chatMessageTip attribute.
        TextMessageBody body = new TextMessageBody(" ");
        // friendName fills the %s, so X gives 你已经添加了X，现在可以聊天了.
        String msg = String.format("你已经添加了%s，现在可以聊天了", friendName);
        ChatMessageTip tip = new ChatMessageTip();
        tip.setMsg(msg);
        emMessage.setAttribute("chatMessageTip", JsonHelper.getInstance().toJson(tip));
        emMessage.addBody(body);
        emMessage.setFrom(EMChatManager.getInstance().getCurrentUser());
        emMessage.setTo(userName);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgTime(System.currentTimeMillis());
        EMChatManager.getInstance().importMessage(emMessage, true);
        return true;
    }

    protected void openChat(Boolean success) {
        // Only a true result opens the chat screen.
        if (success) {
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.putExtra("imUsername", userName);
            activity.startActivity(intent);
        }
    }
}
