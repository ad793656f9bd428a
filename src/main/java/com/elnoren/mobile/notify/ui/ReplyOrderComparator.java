/*
 * Sorts replies, reading the fragment's reply order again on every comparison.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.TopicReply;

import java.util.Comparator;

/**
 * Pinned replies first, then by time: oldest first for order 0, newest first for order 1.
 */
class ReplyOrderComparator implements Comparator<TopicReply> {
    final NoticeDetailFragment host;

    ReplyOrderComparator(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public int compare(TopicReply a, TopicReply b) {
        if (a.getTop() != b.getTop()) {
            // When the pin flags differ, a sorts first only if its flag is 1.
            return a.getTop() == 1 ? -1 : 1;
        }
        // Uses < and == rather than subtraction, so large times cannot overflow. For example,
        // times 100 and 200 give -1, which is kept when orders is 0 and negated otherwise.
        int byTime = a.getCreate_time() < b.getCreate_time() ? -1 : (a.getCreate_time() == b.getCreate_time() ? 0 : 1);
        return host.replyOrder.getOrders() == 0 ? byTime : -byTime;
    }
}
