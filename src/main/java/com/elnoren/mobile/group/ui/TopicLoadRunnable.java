/*
 * After the topic loads, a from value of 3 jumps to a specific reply position; any other value
 * hides the loading view and resets loading more.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class TopicLoadRunnable implements Runnable {

    final TopicBodyFragment outer;

    TopicLoadRunnable(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.from == 3) {
            outer.loadReplyPosition();
        } else {
            outer.loadingView.setVisibility(View.GONE);
            outer.resetLoadMore();
        }
    }
}
