/*
 * Async task that loads chat history for the course activity. Progress reports set whether more
 * messages exist, and the result is added to the activity's items and shown.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

/**
 * 加载聊天记录任务
 */
class MessageLoadTask extends BaseAsyncTask {
    final LargeCourseMessageActivity activity;

    MessageLoadTask(LargeCourseMessageActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onUpdateProgress(Object progress) {
        activity.hasMore = (Boolean) progress;
    }
    @Override
    public void onPostExecute(Object result) {
        activity.recordList.onRefreshComplete();
        List messages = (List) result;
        if (messages == null) {
            activity.loading = false;
            return;
        }

        // Captured before buildItems runs, so only the first batch jumps to its last message;
        // later batches skip the jump.
        boolean firstLoad = activity.messages.isEmpty();
        activity.buildItems(messages);
        activity.adapter.refresh();
        if (firstLoad) {
            activity.recordList.setSelection(messages.size() - 1);
        }
        activity.loading = false;
    }
}
