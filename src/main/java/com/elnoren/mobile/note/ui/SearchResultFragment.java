/*
 * Shows the group list's to-top button once its first screen of rows has scrolled away, hiding it
 * otherwise.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the group list: the to-top button shows once the first screen is scrolled away.
 */
class SearchResultFragment implements AbsListView.OnScrollListener {
    final GroupListInNoteFragment fragment;

    SearchResultFragment(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fragment.toTopView != null) {
            // E.g. 10 rows visible: shown from first row 10 on; an empty list keeps it hidden.
            fragment.toTopView.setVisibility(visibleItemCount > 0 && firstVisibleItem >= visibleItemCount
                    ? View.VISIBLE : View.GONE);
        }
    }
}
