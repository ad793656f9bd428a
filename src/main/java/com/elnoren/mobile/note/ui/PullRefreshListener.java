/*
 * Pull-to-refresh handler that clears the fragment's list and paging counters, reloads, and
 * refreshes the reply count when the viewed profile belongs to the current user.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;

import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final ShareDynamicFragment owner;

    PullRefreshListener(ShareDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.dynamicList = new ArrayList();
        owner.pageNo = 1;
        owner.loadedCount = 0;
        owner.loadList(false);
        // Requires friendUid or puid to be set and no keyword. For example, friendUid equal to the
        // logged-in uid with an empty keyword triggers loadReplyCount.
        if ((!TextUtils.isEmpty(owner.friendUid) || !TextUtils.isEmpty(owner.puid)) && TextUtils.isEmpty(owner.keyword)) {
            String uid = LoginManager.getInstance(owner.context).getCurrentUid();
            if (uid.equals(owner.friendUid) || uid.equals(owner.puid))
                owner.loadReplyCount();
        }
    }
}
