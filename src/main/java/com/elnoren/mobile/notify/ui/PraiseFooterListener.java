/*
 * Connects the load-more footer to the praisers screen: each footer request just calls the
 * activity's loadPraiseUsers, and this listener keeps no paging state of its own.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.ui.LoadMoreFooter;

/**
 * The praisers list's footer loads the next page of praisers.
 */
class PraiseFooterListener implements LoadMoreFooter.Listener {
    final NoticePraiseUserActivity activity;

    PraiseFooterListener(NoticePraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadPraiseUsers();
    }
}
