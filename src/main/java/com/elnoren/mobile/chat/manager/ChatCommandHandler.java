package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.elnoren.mobile.chat.ChatKeyConstants;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.util.ChatMessageFactory;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.JsonHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Carries out the commands that come as command messages: open a chat, someone was added to a
 * group chat (its tip shows in the chat), and send the newest error log or the database back to
 * whoever asked (as a file message marked as a log).
 */
class ChatCommandHandler {
    private final Context context;

    ChatCommandHandler(Context context) {
        this.context = context;
    }

    void handleCommand(EMMessage message) {
        String action = ((com.easemob.chat.CmdMessageBody) message.getBody()).action;
        if (ChatKeyConstants.CMD_OPEN_CHAT.equals(action)) {
            openChat(message);
        } else if (ChatKeyConstants.CMD_JOIN_CHAT_GROUP.equals(action)) {
            joinGroup(message);
        } else if (ChatKeyConstants.CMD_GET_ERROR_LOG.equals(action)) {
            sendLog(message.getFrom(), newestFile(new File(AppPaths.ROOT_PATH, "log")));
        } else if (ChatKeyConstants.CMD_GET_DB.equals(action)) {
            sendLog(message.getFrom(), context.getDatabasePath(SqliteDbHelper.DbHelper.DATABASE_NAME));
        }
    }

    private void openChat(EMMessage message) {
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            intent.putExtra("imGroupName", message.getTo());
        } else {
            intent.putExtra("imUsername", message.getFrom());
        }
        context.startActivity(intent);
    }

    private void joinGroup(EMMessage message) {
        String groupId = message.getTo();
        try {
            EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
            ChatManager.saveGroup(group);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        String tipJson = message.getStringAttribute(ChatKeyConstants.CHAT_MESSAGE_TIP, null);
        if (!TextUtils.isEmpty(tipJson)) {
            ChatMessageTip tip = JsonHelper.getInstance().fromJson(tipJson, ChatMessageTip.class);
            EMChatManager.getInstance().importMessage(ChatMessageFactory.createTipMessage(message, tip), true);
        }
        EventBus.getDefault().post(new ChatListRefreshEvent());
    }

    private static File newestFile(File dir) {
        File newest = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    private void sendLog(String to, File file) {
        if (file == null || !file.isFile() || TextUtils.isEmpty(to)) {
            return;
        }
        EMMessage reply = EMMessage.createSendMessage(EMMessage.Type.FILE);
        reply.addBody(new NormalFileMessageBody(file));
        reply.setTo(to);
        reply.setChatType(EMMessage.ChatType.Chat);
        reply.setAttribute("isLog", true);
        EMChatManager.getInstance().sendMessage(reply, null);
    }
}
