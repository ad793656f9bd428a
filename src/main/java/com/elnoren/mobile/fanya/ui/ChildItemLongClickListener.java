/*
 * Forwards a long press on one attachment to the adapter's listener, read at click time, and
 * returns the listener's answer as whether the press was consumed. With no listener, the press is
 * left unconsumed.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;

/** A long press on a mission: the listener's canAttachmentDelete answers it. */
final class ChildItemLongClickListener implements View.OnLongClickListener {
    private final MissionExpandableAdapter owner;
    private final Attachment attachment;

    ChildItemLongClickListener(MissionExpandableAdapter owner, Attachment attachment) {
        this.owner = owner;
        this.attachment = attachment;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.listener != null) {
            return owner.listener.canAttachmentDelete(attachment);
        }
        return false;
    }
}
