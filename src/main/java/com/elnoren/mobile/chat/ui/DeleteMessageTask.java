/*
 * Handles the server reply to a delete started by MessageMergeFragment.deleteMessage. A null
 * result shows a fixed failure toast. A result code of 1 removes the message from the fragment's
 * shared list, redraws it, updates species counts with whether the message was read, and toasts
 * the server message. Any other code toasts the error message.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.MessageItem;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;

class DeleteMessageTask extends BaseAsyncTask {
    final MessageMergeFragment fragment;
    final MessageItem item;

    DeleteMessageTask(MessageMergeFragment fragment, MessageItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result == null) {
            com.fanzhou.util.ToastUtils.showText(fragment.activity, "操作失败");
        } else {
            TMsg data = (TMsg) result;
            if (data.getResult() == 1) {
                if (fragment.messages != null) {
                    fragment.messages.remove(item);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.conversationManager.updateCounts(fragment.speciesId, item.getIsRead() == 1);
                }
                com.fanzhou.util.ToastUtils.showText(fragment.activity, (String) data.getMsg());
            } else {
                com.fanzhou.util.ToastUtils.showText(fragment.activity, data.getErrorMsg());
            }
        }
    }
}
