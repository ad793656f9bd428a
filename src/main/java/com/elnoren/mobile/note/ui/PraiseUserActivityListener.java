/*
 * Connects the load-more footer to the praise-user activity: a load-more request fetches the next
 * page, and footer show or hide events cause no action.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.ui.LoadMoreFooter;

class PraiseUserActivityListener implements LoadMoreFooter.Listener {

    final NotePraiseUserActivity activity;

    PraiseUserActivityListener(NotePraiseUserActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadNextPage();
    }

    @Override
    public void onFooterShown() {

    }

    @Override
    public void onFooterHidden() {

    }
}
