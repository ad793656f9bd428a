/*
 * Dialog click handler that asks the fragment held by the owning course action listener to delete
 * the attachment captured at construction, whichever dialog button was pressed.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Attachment;

class AttachmentDialogListener implements DialogInterface.OnClickListener {
	final CourseActionListener owner;
	final Attachment attachment;

	AttachmentDialogListener(CourseActionListener owner, Attachment attachment) {
		this.owner = owner;
		this.attachment = attachment;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.deleteAttachment(attachment);
	}
}
