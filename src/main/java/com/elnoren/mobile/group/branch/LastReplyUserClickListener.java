/*
 * Handles a click by passing the last reply's user id, as a decimal string, to the topic adapter
 * listener's onUrlClick.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.LastReply;

class LastReplyUserClickListener implements View.OnClickListener {
	final TopicAdapter adapter;
	final LastReply reply;
	LastReplyUserClickListener(TopicAdapter adapter,LastReply reply) {
		this.adapter = adapter;
		this.reply = reply;
	}

	@Override
	public void onClick(View v) {
		adapter.listener.onUrlClick(reply.getUid() + "");
	}

}
