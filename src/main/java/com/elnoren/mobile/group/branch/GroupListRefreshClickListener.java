/*
 * Passes each click straight to the group list adapter's dynamicListener as a refresh request. The
 * clicked view is ignored.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class GroupListRefreshClickListener implements View.OnClickListener {
	final GroupListAdapter adapter;
	GroupListRefreshClickListener(GroupListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.dynamicListener.onRefresh();
	}

}
