/*
 * Scrolls the topic list to the fragment's scrollPosition, read when run, shifted past the header
 * views and the adapter's item offset.
 */
package com.elnoren.mobile.group.ui;

class ScrollToPositionRunnable implements Runnable {

    final TopicBodyFragment outer;

    ScrollToPositionRunnable(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.topicListView.setSelection(outer.scrollPosition + outer.topicListView.getHeaderViewsCount() + outer.replyListAdapter.getItemOffset());
    }
}
