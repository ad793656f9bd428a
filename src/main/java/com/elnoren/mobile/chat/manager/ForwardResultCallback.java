/*
 * Handles the end of a forward to the chat made by the creator. Success records the conversation
 * in the forward history, and each outcome is shown in a toast. The creator's callback then hears
 * 1 or 0.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

/**
 * The end of forwarding the picked content to the chat made from the selection: success (1)
 * records the chat in the forward history; failure (2) and a muted group (6) are told. The
 * creator's caller hears 1 or 0.
 */
class ForwardResultCallback extends BaseAsyncTask {
    final GroupCreator owner;
    final ConversationManager conversationManager;

    ForwardResultCallback(GroupCreator owner, ConversationManager conversationManager) {
        this.owner = owner;
        this.conversationManager = conversationManager;
    }

    @Override
    public void onPostExecute(Object result) {
        // Comparing through Integer.valueOf copes with null and non-Integer results. Those results
        // count as neither success nor a muted group, so they take the failure branch.
        boolean success = Integer.valueOf(ConversationManager.RESULT_SUCCESS).equals(result);
        if (success) {
            ConversationInfo conversation = conversationManager.getConversation();
            // The history is recorded only when the conversation manager still holds a
            // conversation; the toast appears either way.
            if (conversation != null) {
                new ForwardHistoryManager().addHistory(owner.context, conversation);
            }
            ToastUtils.show(owner.context, "已转发");
        } else if (Integer.valueOf(ConversationManager.RESULT_NO_PERMISSION).equals(result)) {
            ToastUtils.show(owner.context, "该群聊已禁言");
        } else {
            ToastUtils.show(owner.context, "转发失败");
        }
        if (owner.callback != null) {
            owner.callback.onPostExecute(success ? 1 : 0);
        }
    }
}
