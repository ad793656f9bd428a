/*
 * Background task that fetches a chat group from the server by groupId, stores it through
 * ChatManager, and imports an initial message into the group's conversation. Any exception is
 * caught and printed, so a failure anywhere stops the remaining steps and leaves only the stack
 * trace.
 */
package com.elnoren.mobile.group.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.util.InitMessages;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

class ImportGroupMessageTask extends AsyncTask<Void, Void, EMGroup> {

    final String groupId;
    final ValidateFragment owner;

    ImportGroupMessageTask(ValidateFragment owner, String groupId) {
        this.owner = owner;
        this.groupId = groupId;
    }

    @Override
    protected EMGroup doInBackground(Void... params) {
        return importGroupMessage(params);
    }

    protected EMGroup importGroupMessage(Void... params) {
        try {
            // 拉群

            EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);

            // 存入DB
            ChatManager.saveGroup(group);

            // 导入群聊消息通知
            EMMessage initMessage = InitMessages.createInitMessage();
            // The initial message is addressed from the current chat user to the fetched group's
            // id.
            initMessage.setFrom(EMChatManager.getInstance().getCurrentUser());
            initMessage.setTo(group.getGroupId());
            EMChatManager.getInstance().importMessage(
                    initMessage, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
