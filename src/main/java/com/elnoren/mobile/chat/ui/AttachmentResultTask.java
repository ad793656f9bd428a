/*
 * Reports the outcome of sending the stored attachments to the chosen conversations, then closes
 * the screen. The fragment's forwardMessages hands this task to sendAttachments. Its onPostExecute
 * reads the result code and always ends by finishing the owner's activity with RESULT_OK.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class AttachmentResultTask extends BaseAsyncTask {

    final MyGroupChatFragment owner;

    final List conversations;

    AttachmentResultTask(MyGroupChatFragment owner,List conversations) {
        this.conversations = conversations;
        this.owner = owner;
    }


    @Override
    public void onPostExecute(Object result) {

        // Result 1 records each target in the forward history before the success toast. Results 2
        // and 6 only show a toast, and any other value shows nothing.
        if (result.equals(1)) {

            final ForwardHistoryManager forwardHistoryManager = new ForwardHistoryManager();
            for (ConversationInfo conversation : (List<ConversationInfo>) conversations) {
                forwardHistoryManager.addHistory(owner.activity, conversation);
            }
            ToastUtils.showText(owner.activity, "已转发");

        } else if (result.equals(2)) {

            ToastUtils.showText(owner.activity, "转发失败");

        } else if (result.equals(6)) {

            ToastUtils.showText(owner.activity, "该群聊已禁言");

        }

        owner.activity.setResult(Activity.RESULT_OK);

        owner.activity.finish();

    }
}
