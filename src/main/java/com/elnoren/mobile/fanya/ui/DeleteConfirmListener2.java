/*
 * Confirmation button listener for deleting a mission item. It holds the group and child positions
 * and the attachment captured when the dialog was built. When the button is pressed it passes them
 * unchanged to deleteAttachment, which sends the request and later removes that child.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Attachment;

class DeleteConfirmListener2 implements android.content.DialogInterface.OnClickListener {

    final MissionListFragment fragment;
    final int groupPosition;
    final int childPosition;
    final Attachment attachment;

    DeleteConfirmListener2(MissionListFragment fragment,
                           int groupPosition,
                           int childPosition,
                           Attachment attachment) {
        this.fragment = fragment;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.attachment = attachment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteAttachment(groupPosition, childPosition, attachment);
    }
}
