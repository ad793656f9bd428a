/*
 * A load-more event from the pull list does not fetch data here. It opens the fragment's add-group
 * menu instead.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener implements PullToRefreshAndLoadListView.OnLoadListener {
    final GroupListInNoteFragment fragment;

    LoadMoreListener(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.showAddGroupMenu();
    }
}
