/*
 * Ends the invite-code request for a new group. When it succeeds, the creator shows the group's QR
 * code; otherwise the group chat opens instead.
 */
package com.elnoren.mobile.chat.manager;

import com.easemob.chat.EMGroup;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;

/**
 * The new group chat has its invite code: its QR code is turned on, so people can join by it.
 * Without a code the chat simply opens.
 */
class GroupJoinCallback extends BaseAsyncTask {
    final GroupCreator owner;
    final ConversationListManager conversationListManager;
    final EMGroup group;

    GroupJoinCallback(GroupCreator owner, ConversationListManager conversationListManager, EMGroup group) {
        this.owner = owner;
        this.conversationListManager = conversationListManager;
        this.group = group;
    }

    @Override
    public void onPostExecute(Object result) {
        TData<?> data = (TData<?>) result;
        // Any answer other than result 1 opens the chat instead, a null answer included.
        if (data != null && data.getResult() == 1) {
            owner.showQrCode(conversationListManager, group);
        } else {
            owner.openGroupChat(group);
        }
    }
}
