/*
 * Resets the fragment on logout: every list, pool and count map is emptied, paging returns to its
 * start values and the tab goes back to 0.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.login.ui.LogoutListener;

class MineReloadCallback implements LogoutListener {
    final MineFragment fragment;

    MineReloadCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.login.ui.LogoutListener
    public void onLogout() {
        this.fragment.items.clear();
        this.fragment.recentLogs.clear();
        this.fragment.recommendItems.clear();
        this.fragment.favoriteLogs.clear();
        this.fragment.favoritePage = 1;
        this.fragment.favoritePageCount = 0;
        this.fragment.isLoading = false;
        this.fragment.isRefreshingTalent = false;
        // Talent paging restarts at page 0 with a page count of 9, while favorites restart at page
        // 1 with a count of 0.
        this.fragment.talentPageCount = 9;
        this.fragment.talentPage = 0;
        this.fragment.pagePool.clear();
        this.fragment.talents.clear();
        this.fragment.remainingPool.clear();
        this.fragment.tabType = 0;
        this.fragment.subscribeCounts.clear();
        // The footer and adapter may not exist yet, so each is checked before use.
        if (this.fragment.footerView != null) {
            this.fragment.footerView.setLoadEnable(false);
        }
        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
