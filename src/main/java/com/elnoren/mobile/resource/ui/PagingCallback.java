/*
 * Lets the resource list adapter read and switch the fragment's display mode: 0 for the normal
 * list and 1 for load-more.
 */
package com.elnoren.mobile.resource.ui;

class PagingCallback implements ResourceListAdapter.DisplayModeProvider {
    final MyAndFriendsSubDataFragment fragment;

    PagingCallback(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    };

    @Override
    public int getMode() {
        return fragment.listMode;
    }

    /**
     * 恢复正常的列表模式，即到头了的模式
     */
    @Override
    public void onTabOne() {
        fragment.listMode = 0;
        fragment.forceReload = false;
        /*
         * 启动加载达人列表
         */
        if (fragment.talentLoadCount >= 1) {
            fragment.loadTalentList(true);
        }
        fragment.resourceAdapter.notifyDataSetChanged();
    }

    /**
     * 设置为载入更多模式
     */
    @Override
    public void onTabTwo() {
        fragment.loadMoreView.setLoadEnable(true);
        fragment.listMode = 1;
        fragment.resourceAdapter.notifyDataSetChanged();
        // Shows "no more" only when a non-empty shared list has reached the total. For example, 20
        // of 20 shows no more, while 0 of 0 still offers load more.
        if (fragment.sharedDataList.size() >= fragment.totalSharedCount
                && !fragment.sharedDataList.isEmpty()) {
            /*
             * 已经加载完毕了，显示【没有更多】
             */
            fragment.loadMoreView.showNoMore();
        } else {
            fragment.loadMoreView.showLoadMore();
        }
    }
};
