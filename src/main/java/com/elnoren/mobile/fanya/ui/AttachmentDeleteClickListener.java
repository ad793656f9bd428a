/*
 * Click handler for an attachment's delete control that hands the attachment to the owner
 * adapter's onAttachmentMove. Nothing happens while the adapter has no listener, which is read at
 * click time.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;

final class AttachmentDeleteClickListener implements View.OnClickListener {
    private final MissionExpandableAdapter owner;
    private final Attachment attachment;

    AttachmentDeleteClickListener(MissionExpandableAdapter owner, Attachment attachment) {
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
