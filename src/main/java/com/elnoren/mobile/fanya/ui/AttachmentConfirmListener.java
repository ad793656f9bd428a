package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Attachment;

class AttachmentConfirmListener implements DialogInterface.OnClickListener {

	final MissionListFragment fragment;
	final Attachment attachment;

	AttachmentConfirmListener(MissionListFragment fragment, Attachment attachment) {
		this.fragment = fragment;
		this.attachment = attachment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Confirming sends the request that moves the activity on from its current status.
		fragment.loadAttachmentAction(attachment);
	}
}
