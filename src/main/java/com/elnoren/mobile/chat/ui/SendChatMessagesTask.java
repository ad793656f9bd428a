/*
 * Ends every forward from the picker. Once the send result comes back, it clears the list's
 * no-data state, shows a toast for the outcome, records history only on success and finishes the
 * picker's activity.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * The end of a forward from the picker: success (1) records the chats in the forward history,
 * failure (2) and a muted group (6) are told; the picker closes with OK.
 */
class SendChatMessagesTask extends BaseAsyncTask {
    final SelectConversationFragment owner;
    final List<ConversationInfo> conversations;

    SendChatMessagesTask(SelectConversationFragment owner, List<ConversationInfo> conversations) {
        this.owner = owner;
        this.conversations = conversations;
    }

    @Override
    public void onPostExecute(Object result) {
        // Nothing is shown when the picker's activity is gone or closing.
        if (owner.activity == null || owner.activity.isFinishing()) {
            return;
        }
        owner.listView.showNoData(false, null);
        // Because the comparison uses Integer.valueOf(...).equals, a null or non-Integer result
        // falls through to the failure toast.
        if (Integer.valueOf(ConversationManager.RESULT_SUCCESS).equals(result)) {
            ForwardHistoryManager history = new ForwardHistoryManager();
            // Each picked chat gets its own history entry.
            for (ConversationInfo conversation : conversations) {
                history.addHistory(owner.activity, conversation);
            }
            ToastUtils.showText(owner.activity, "已转发");
        } else if (Integer.valueOf(ConversationManager.RESULT_NO_PERMISSION).equals(result)) {
            ToastUtils.showText(owner.activity, "该群聊已禁言");
        } else {
            ToastUtils.showText(owner.activity, "转发失败");
        }
        // RESULT_OK is set on every outcome, failure included.
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }
}
