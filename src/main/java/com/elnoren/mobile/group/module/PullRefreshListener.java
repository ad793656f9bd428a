/*
 * Pull-to-refresh listener that resets the fragment's paging state to a new empty list, page 1 and
 * zero loaded items before calling loadDynamics. Doing the reset first is what makes the load
 * start again from the first page.
 */
package com.elnoren.mobile.group.module;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final GroupDynamicFragment owner;

    PullRefreshListener(GroupDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.dynamicList = new ArrayList<DynamicDataInfo>();
        owner.pageIndex = 1;
        owner.loadedCount = 0;
        owner.loadDynamics();
    }
}
