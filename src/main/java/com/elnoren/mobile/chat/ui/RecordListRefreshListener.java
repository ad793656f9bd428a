/*
 * Pull-to-refresh listener for the chat record list that asks the course activity to load more
 * messages on each pull.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.widget.ChatRecordListView;

/**
 * 下拉刷新时加载聊天记录
 */
class RecordListRefreshListener implements ChatRecordListView.OnRefreshListener {
    final LargeCourseMessageActivity activity;

    RecordListRefreshListener(LargeCourseMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadMessages();
    }
}
