/*
 * Answers the footer's load-more request: the favorites tab loads the next page while pages
 * remain, and any other tab loads recommendations.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.widget.LoadMoreFooterView;

class MineLoadMoreCallback implements LoadMoreFooterView.RetryListener {
    final MineFragment fragment;

    MineLoadMoreCallback(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override // com.fanzhou.widget.LoadMoreFooterView.RetryListener
    public void onLoadMore() {
        if (this.fragment.tabType == 0) {
            // Page 1 always loads. Later pages load only while not past the known page count.
            if (this.fragment.favoritePage == 1 || this.fragment.favoritePage <= this.fragment.favoritePageCount) {
                this.fragment.loadFavoriteFriends(false);
                return;
            }
            // Past the last page the footer is marked complete, and it is disabled only when no
            // favorites were loaded, e.g. favoritePage 3, favoritePageCount 2 and an empty list.
            this.fragment.footerView.loadComplete();
            if (this.fragment.favoriteLogs.isEmpty()) {
                this.fragment.footerView.setLoadEnable(false);
                return;
            }
            return;
        }
        this.fragment.loadRecommendations(this.fragment.isRefreshingTalent);
    }
}
