package com.elnoren.mobile.group.ui;

/**
 * Footer reload request that simply restarts the fragment's refresh.
 */
class ReloadListener implements LoadMoreFooter.FooterListener {

    final GroupTopicListFragment fragment;

    ReloadListener(GroupTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReload() {
        fragment.refresh();
    }
}
