/*
 * Bound to one attachment per row. A tap forwards that attachment to the adapter's listener, read
 * at click time, so a listener set or cleared later still applies; with none, the tap is ignored.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;

/** Opens the tapped mission. */
final class ChildItemClickListener implements View.OnClickListener {
    private final MissionExpandableAdapter owner;
    private final Attachment attachment;

    ChildItemClickListener(MissionExpandableAdapter owner, Attachment attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onAttachmentOpen(attachment);
        }
    }
}
