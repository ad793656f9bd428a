/*
 * Dialog button listener that hands the DynamicDataInfo captured at construction to the owner's
 * deleteTopic.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class DeleteConfirmListener3 implements DialogInterface.OnClickListener {
    final ShareDynamicFragment owner;
    final DynamicDataInfo info;

    DeleteConfirmListener3(ShareDynamicFragment owner, DynamicDataInfo info) {
        this.owner = owner;
        this.info = info;
    }

    /**
     * The clicked button index is ignored, so any button wired to this listener triggers the
     * delete.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.deleteTopic(info);
    }
}
