/*
 * Confirmation dialog listener that passes the captured item to the fragment's deleteNote,
 * whatever button index arrives; DeleteConfirmListener3 calls deleteTopic instead.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final ShareDynamicFragment owner;
    final DynamicDataInfo info;

    RemoveConfirmListener(ShareDynamicFragment owner, DynamicDataInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        owner.deleteNote(info);
    }
}
