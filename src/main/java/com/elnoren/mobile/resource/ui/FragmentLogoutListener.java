/*
 * Resets the fragment to its logged-out state. The cloud, course and system-app header items are
 * hidden, and the resource, shared and talent lists are emptied. Talent paging returns to its
 * starting values and load-more is disabled before the adapter and folder list refresh.
 */
package com.elnoren.mobile.resource.ui;

class FragmentLogoutListener implements com.elnoren.mobile.login.ui.LogoutListener {
    final MyAndFriendsSubDataFragment fragment;

    FragmentLogoutListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLogout() {
        /*
         * 重置达人列表加载标签及加载次数
		 */
        fragment.loadingTalents = false;
        if (null != fragment.shelfItem) {
            fragment.shelfItem.showHeader();
        }
        if (null != fragment.cloudItem) {
            fragment.cloudItem.hide();
        }
        if (null != fragment.courseItem) {
            fragment.courseItem.hide();
        }
        if (null != fragment.courseItem) {
            fragment.courseItem.hide();
        }
        if (null != fragment.systemAppItem) {
            fragment.systemAppItem.hide();
        }
        fragment.resourceList.clear();
        fragment.sharedDataList.clear();
        /*
         * 注销后清空达人列表
		 */
        fragment.talentList.clear();
        // Load count and page restart at 1, and the page count at 0.
        fragment.talentLoadCount = 1;
        fragment.pageSequence.clear();
        fragment.talentPage = 1;
        fragment.talentPageCount = 0;
        fragment.forceReload = false;
        fragment.loadMoreView.setLoadEnable(false);
        fragment.resourceAdapter.notifyDataSetChanged();
        fragment.refreshFolderList();
    }
};
