/*
 * Long-press handler for a chat record item: when the item has a chatting activity, it opens that
 * activity's message menu for the item's message and consumes the press.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class ChatRecordLongClickListener implements View.OnLongClickListener{
	final ChatRecordItemView holder;
	ChatRecordLongClickListener(ChatRecordItemView holder) {
		this.holder = holder;
	}
	@Override
	public boolean onLongClick(View v) {
		boolean consume = false;
		if (holder.chattingActivity != null) {
			holder.chattingActivity.showMessageMenu(v, holder.message, null);
			consume = true;
		}
		return consume;
	}
}
