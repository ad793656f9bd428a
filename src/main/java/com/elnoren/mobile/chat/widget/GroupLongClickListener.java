/*
 * Long-press on a group card forwards to the owner view's content long-click listener, if one is
 * set, and always consumes the press.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class GroupLongClickListener implements View.OnLongClickListener{
	final GroupAttachmentView owner;
	GroupLongClickListener(GroupAttachmentView owner){
		this.owner=owner;
	}
	@Override
	public boolean onLongClick(View v) {
		if (owner.onContentLongClickListener != null) {
			owner.onContentLongClickListener.onContentLongClick();
		}
		return true;
	}

}
