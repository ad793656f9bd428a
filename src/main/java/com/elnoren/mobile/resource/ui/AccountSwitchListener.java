/*
 * Reacts to a finished account switch. It resets the fragment's talent-loading flag, shows the new
 * unit's title and reloads the folder list. It then puts the load-more footer back into load-more
 * mode and shows whichever header items exist. Switch-in-progress and error events are ignored.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class AccountSwitchListener implements AccountListener {
    final MyAndFriendsSubDataFragment fragment;

    AccountSwitchListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccountSwitching() {

    }

    @Override
    public void onAccountSwitched(UnitInfo unit, UserInfo userInfo) {
        /*
		 * 重置达人列表加载标签
		 */
        fragment.loadingTalents = false;
        fragment.setUnitTitle(unit);
        fragment.refreshFolderList();
        /*
		 * 重设为加载更多模式
		 */
        fragment.loadMoreView.setLoadEnable(true);
        fragment.loadMoreView.showLoadMore();
        // Each header item is null-checked, since any of them may not have been created; missing
        // ones are skipped.
        if (null != fragment.shelfItem) {
            fragment.shelfItem.showHeader();
        }
        if (null != fragment.cloudItem) {
            fragment.cloudItem.show();
        }
        if (null != fragment.courseItem) {
            fragment.courseItem.show();
        }
        if (null != fragment.systemAppItem) {
            fragment.systemAppItem.show();
        }
    }

    @Override
    public void onAccountError(LoginErrorInfo errinfo) {

    }
};
