/*
 * Click handler for a reply row that passes its captured reply and group position to the reply
 * adapter, which forwards them to its listener.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.view.View;

import com.elnoren.fanya.common.model.DiscussReply;

class ReplyClickListener2 implements View.OnClickListener {
	final DiscussReplyAdapter adapter;
	final DiscussReply reply;
	final int position;

	ReplyClickListener2(DiscussReplyAdapter adapter, DiscussReply reply, int position) {
		this.adapter = adapter;
		this.reply = reply;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.notifyReplyClicked(reply, position);
	}
	
}
