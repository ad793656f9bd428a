/*
 * Forwards a tap on the last replier's name to onUserClicked with that reply's uid rather than the
 * topic creator's; the tap is ignored while no listener is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.LastReply;

class LastReplierClickListener implements View.OnClickListener {
	final GroupTopicAdapter adapter;
	final LastReply lastReply;
	
	LastReplierClickListener(GroupTopicAdapter adapter, LastReply lastReply) {
		this.adapter = adapter;
		this.lastReply = lastReply;
	}
	
	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onUserClicked(lastReply.getUid());
		}
	}
}
