/*
 * Forwards the list view's next-page request to the fragment, whose loadSubjects works out the
 * page number from how many subjects it already holds.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener implements PullToRefreshAndLoadListView.LoadNextPageListener {

    final SubjectListFragment host;

    LoadMoreListener(SubjectListFragment fragment) {
        host = fragment;
    }

    @Override
    public void onLoadNextPage() {
        host.loadSubjects();
    }
}
