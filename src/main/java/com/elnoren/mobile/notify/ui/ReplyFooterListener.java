/*
 * Connects the reply list footer to the detail fragment: each load-more request calls loadReplies,
 * and this listener keeps no state itself.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.ui.ReplyFooterView;

/**
 * The reply list's footer asks for the next page of replies.
 */
class ReplyFooterListener implements ReplyFooterView.TopicReplyListFooterListener {
    final NoticeDetailFragment host;

    ReplyFooterListener(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadMore() {
        host.loadReplies();
    }
}
