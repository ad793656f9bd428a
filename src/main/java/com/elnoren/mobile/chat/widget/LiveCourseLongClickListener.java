/*
 * Long-press on a live course card calls the owner view's content long-click listener when one is
 * set, and consumes the press either way.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class LiveCourseLongClickListener implements View.OnLongClickListener{
	final LiveCourseAttachmentView owner;
	LiveCourseLongClickListener(LiveCourseAttachmentView owner) {
		this.owner = owner;
	}
	@Override
	public boolean onLongClick(View v) {
		if (owner.onContentLongClickListener != null) {
			owner.onContentLongClickListener.onContentLongClick();
		}
		return true;
	}
}
