/*
 * Dialog listener that ignores the clicked button. When mode is 1 it opens validate-friend for the
 * captured item; otherwise it calls setContactTop with the item's creator id and false.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class ItemShareDialogListener implements DialogInterface.OnClickListener {
    final ShareDynamicFragment owner;
    final int mode;
    final DynamicDataInfo info;
    ItemShareDialogListener(ShareDynamicFragment owner, int mode, DynamicDataInfo info) {
        this.owner = owner;
        this.mode = mode;
        this.info = info;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        if (mode == 1) {
            owner.openValidateFriend(info, false);
        } else {
            owner.setContactTop(info.getCreateId(), false);
        }
    }
}
