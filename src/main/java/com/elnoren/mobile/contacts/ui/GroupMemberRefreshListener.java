/*
 * Pull-to-refresh hook: it gives the fragment a new empty personList and reloads.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class GroupMemberRefreshListener implements PullToRefreshListView.OnRefreshListener{

	final private GroupMemberFragment fragment;
	
	GroupMemberRefreshListener(GroupMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
    	// Because the new list is empty, onMembersLoaded rebinds the adapter to it before filling
    	// it.
    	fragment.personList = new ArrayList<ContactPersonInfo>();
    	fragment. loadMembers();
    }
}
