/*
 * Scrolls the topic list to a reply by adding the header view count and the adapter's item offset,
 * e.g. reply 3 with 2 headers and offset 1 selects row 6.
 */
package com.elnoren.mobile.group.ui;

class ScrollToItemRunnable implements Runnable {

    final TopicBodyFragment.ReplyListCallback outer;
    final int position;

    ScrollToItemRunnable(TopicBodyFragment.ReplyListCallback outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void run() {
        outer.outer.topicListView.setSelection(position + outer.outer.topicListView.getHeaderViewsCount() + outer.outer.replyListAdapter.getItemOffset());
    }
}
