/*
 * Runs a queued search step for the search activity. It hides the soft keyboard from the search
 * view, then runs the activity's search with the captured keyword.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.util.ImageDisplayUtil;

class SearchConversationRunnable implements Runnable {
    final String keyword;
    final SearchConversationActivity activity;

    SearchConversationRunnable(SearchConversationActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        ImageDisplayUtil.hideSoftInput(activity, activity.searchView);
        activity.doSearch(keyword);
    }
}
