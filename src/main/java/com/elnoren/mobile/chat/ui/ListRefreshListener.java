/*
 * On pull-to-refresh, swaps in an empty message list so that loadMessages computes page 1 (0 / 20
 * + 1) and reloads from the start.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.MessageItem;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class ListRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final MessageMergeFragment fragment;
    ListRefreshListener(MessageMergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.messages = new ArrayList<MessageItem>();
        fragment.loadMessages();
    }
}
