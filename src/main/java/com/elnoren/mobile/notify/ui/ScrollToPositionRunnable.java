/*
 * Moves the detail fragment's topic list to a reply's row by selecting position plus 2, so
 * position 0 selects list row 2.
 */
package com.elnoren.mobile.notify.ui;

class ScrollToPositionRunnable implements Runnable {
    final NoticeDetailFragment.ReplyListCallback owner;
    final int position;

    ScrollToPositionRunnable(NoticeDetailFragment.ReplyListCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.fragment.topicListView.setSelection(position + 2);
    }
}
