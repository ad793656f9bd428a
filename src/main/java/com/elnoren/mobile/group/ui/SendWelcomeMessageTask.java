/*
 * Background task that writes a local tip into the chat with userName, sends a fixed text message
 * to that user, and then opens the chat screen. doInBackground builds and imports the tip, sends
 * the text with a WelcomeMessageCallback, and removes the sent message from the local conversation
 * by its id. onPostExecute starts ChattingActivity and schedules the owner's progress view to be
 * hidden after 2000 ms.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.JsonHelper;

class SendWelcomeMessageTask extends AsyncTask<Void, Void, Boolean> {

    final String groupName;
    final String userName;
    final ValidateFragment owner;

    SendWelcomeMessageTask(ValidateFragment owner, String groupName,
                           String userName) {
        this.owner = owner;
        this.groupName = groupName;
        this.userName = userName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return sendWelcomeMessages(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onWelcomeSent(result);
    }

    protected Boolean sendWelcomeMessages(Void... params) {
        // The tip's body is a single space; its text, formatted with groupName, goes as
        // ChatMessageTip JSON into the chatMessageTip attribute.
        EMMessage systemTipMessage = EMMessage
                .createSendMessage(Type.TXT);
        TextMessageBody body = new TextMessageBody(" ");
        String msg = String.format("你已经添加了%s，现在可以聊天了",
                groupName);
        ChatMessageTip tip = new ChatMessageTip();
        tip.setMsg(msg);
        String tipJson = JsonHelper.getInstance().toJson(tip);
        systemTipMessage.setAttribute(
                "chatMessageTip", tipJson);
        systemTipMessage.addBody(body);
        systemTipMessage.setFrom(EMChatManager.getInstance()
                .getCurrentUser());
        systemTipMessage.setTo(userName);
        systemTipMessage.setChatType(ChatType.Chat);
        systemTipMessage.setMsgTime(System.currentTimeMillis());
        // The tip is imported into the conversation rather than sent.
        EMChatManager.getInstance().importMessage(
                systemTipMessage, true);
        EMMessage sendMessage = EMMessage
                .createSendMessage(Type.TXT);
        TextMessageBody body1 = new TextMessageBody(
                "我通过了您的好友验证申请，现在我们可以开始聊天了");
        sendMessage.addBody(body1);
        // setReceipt names userName as the recipient; unlike the tip, no sender is set here.
        sendMessage.setReceipt(userName);
        sendMessage.setChatType(ChatType.Chat);
        sendMessage.setMsgTime(System.currentTimeMillis());
        EMChatManager.getInstance().sendMessage(sendMessage,
                new WelcomeMessageCallback(this));
        // Removal runs right after sendMessage, so the sent text is taken out of the local
        // userName conversation by its message id and the imported tip stays.
        EMChatManager.getInstance()
                .getConversation(userName)
                .removeMessage(sendMessage.getMsgId());
        return true;
    }

    protected void onWelcomeSent(Boolean result) {
        // sendWelcomeMessages returns true on every path that returns, so the chat screen opens
        // whenever the background step completes.
        if (result) {
            Intent it = new Intent(owner.activity,
                    ChattingActivity.class);
            it.putExtra("imUsername", userName);
            // The chat is opened with userName as imUsername; the progress view is hidden later
            // through the owner's handler.
            owner.startActivity(it);
        }
        //延时隐藏提示视图
        owner.handler.postDelayed(new HideTipRunnable(this), 2000);
    }
}
