/*
 * Connects the list footer's load-more request to HomeworkListFragment.loadHomeworks, which
 * fetches the next page.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.group.ui.LoadMoreFooter;

class FooterListener implements LoadMoreFooter.LoadMoreListener {
    final HomeworkListFragment fragment;

    FooterListener(HomeworkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadHomeworks();
    }
}
