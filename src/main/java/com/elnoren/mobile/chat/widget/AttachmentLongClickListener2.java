/*
 * Long-press handler that opens the message menu for one attachment in a chat row, passing the
 * row's message and this attachment.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.group.Attachment;

class AttachmentLongClickListener2 implements View.OnLongClickListener
{
	final ChatRecordItemView itemView;
	final Attachment attachment;

	AttachmentLongClickListener2(ChatRecordItemView chatrecorditemview, Attachment attachment)
	{
		this.itemView = chatrecorditemview;
		this.attachment = attachment;
	}

	@Override
	public boolean onLongClick(View view)
	{
		boolean handled;

		// With no chat activity attached, the handler returns false, so the long press is not
		// consumed.
		if (itemView.chattingActivity != null)
		{
			itemView.chattingActivity.showMessageMenu(view, itemView.message, attachment);
			handled = true;
		}
		else
		{
			handled = false;
		}
		return handled;
	}
}
