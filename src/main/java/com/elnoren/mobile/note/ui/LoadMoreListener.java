package com.elnoren.mobile.note.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener implements PullToRefreshAndLoadListView.OnLoadListener {
    final NoteListFragment fragment;

    LoadMoreListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.showAddGroupMenu();
    }
}
