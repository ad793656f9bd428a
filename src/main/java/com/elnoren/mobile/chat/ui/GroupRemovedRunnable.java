/*
 * Closes a chat whose group the user no longer belongs to. It clears the local Easemob
 * conversation, shows a toast, removes the forward-history record for the same conversation id,
 * and then finishes.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.easemob.chat.EMChatManager;
import com.fanzhou.util.ToastUtils;

class GroupRemovedRunnable implements Runnable {

    final ChattingActivity activity;

    GroupRemovedRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // delete corresponding conversation
        EMChatManager.getInstance().clearConversation(activity.conversationId);

        ToastUtils.show(activity, "您已不在该群组");

        new ForwardHistoryManager().removeRecord(activity, activity.conversationId);
        activity.finish();
    }
}
