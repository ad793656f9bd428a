/*
 * Load-more hook of the list. It calls loadMembers, which derives the next page number from how
 * many members are already held.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class GroupMemberLoadMoreListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener{

	final private GroupMemberFragment fragment;
	
	GroupMemberLoadMoreListener(GroupMemberFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onLoadNextPage() {
		fragment.loadMembers();
	}
}
