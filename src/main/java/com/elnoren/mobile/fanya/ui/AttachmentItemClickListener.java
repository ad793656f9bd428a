/*
 * Click handler that stores a row, a column and an attachment when built and reports all three to
 * the owner adapter's onChildAction on each tap. The listener is read on every click, so setting
 * or clearing it later takes effect.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;

final class AttachmentItemClickListener implements View.OnClickListener {
    private final MissionExpandableAdapter owner;
    private final int row;
    private final int column;
    private final Attachment attachment;

    AttachmentItemClickListener(MissionExpandableAdapter owner, int row, int column, Attachment attachment) {
        this.owner = owner;
        this.row = row;
        this.column = column;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onChildAction(row, column, attachment);
        }
    }
}
