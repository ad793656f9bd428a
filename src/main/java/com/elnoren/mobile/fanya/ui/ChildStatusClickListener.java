/*
 * A tap on a row's status icon hands that row's attachment to the adapter listener's
 * onAttachmentMove. The listener is looked up on each tap, and a missing one makes the tap a
 * no-op.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;

/** Starts or ends the mission whose status icon was tapped. */
final class ChildStatusClickListener implements View.OnClickListener {
    private final MissionExpandableAdapter owner;
    private final Attachment attachment;

    ChildStatusClickListener(MissionExpandableAdapter owner, Attachment attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onAttachmentMove(attachment);
        }
    }
}
