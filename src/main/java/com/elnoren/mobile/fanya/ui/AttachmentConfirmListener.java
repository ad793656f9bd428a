/*
 * Dialog button listener that starts an attachment's status request once the user confirms. The
 * constructor used decides which of fragment or courseListener is set. onClick calls
 * loadAttachmentAction on that fragment, either directly or through courseListener's fragment
 * field.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Attachment;

class AttachmentConfirmListener implements DialogInterface.OnClickListener {

	final MissionListFragment fragment;
	final CourseActionListener courseListener;
	final Attachment attachment;

	AttachmentConfirmListener(MissionListFragment fragment, Attachment attachment) {
		this.fragment = fragment;
		this.courseListener = null;
		this.attachment = attachment;
	}

	/** The same confirmation on the teacher's course screen. */
	AttachmentConfirmListener(CourseActionListener courseListener, Attachment attachment) {
		this.fragment = null;
		this.courseListener = courseListener;
		this.attachment = attachment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (fragment != null) {
			fragment.loadAttachmentAction(attachment);
		} else {
			courseListener.fragment.loadAttachmentAction(attachment);
		}
	}
}
