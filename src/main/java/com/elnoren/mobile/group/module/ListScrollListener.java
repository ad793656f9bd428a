/*
 * Reads the owner fragment's backTopView field directly, so the owner must set that field before
 * the list reports any scroll. onScrollStateChanged does nothing.
 */
package com.elnoren.mobile.group.module;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the back-to-top button of the share feed once the user has scrolled past the first
 * screen, and hides it at the top.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    final GroupDynamicFragment owner;

    ListScrollListener(GroupDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 8 rows on screen, a first visible row of 8 shows the button and 7 hides
        // it. With no visible rows the button always stays hidden.
        boolean pastFirstScreen = visibleItemCount > 0 && firstVisibleItem >= visibleItemCount;
        owner.backTopView.setVisibility(pastFirstScreen ? View.VISIBLE : View.GONE);
    }
}
