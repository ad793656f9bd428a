package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the "my groups" list: the back-to-top button shows once the first screen is passed,
 * and a row slid open closes when the list starts to move. The list itself asks for the next page
 * at its end.
 */
class GroupScrollListener implements AbsListView.OnScrollListener {

    final GroupListFragment2 fragment;

    GroupScrollListener(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE && fragment.listView.hasOpenedItem()) {
            fragment.listView.closeOpenedItems();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.toTopButton != null) {
            fragment.toTopButton.setVisibility(visibleItemCount > 0 && firstVisibleItem > visibleItemCount
                    ? View.VISIBLE : View.GONE);
        }
    }
}
