/*
 * Dialog listener whose action is fixed at construction by mode: mode 1 hides the captured item
 * through hideTopicDynamic, and any other value calls confirmUnfollow.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class ItemActionDialogListener implements DialogInterface.OnClickListener {
    final ShareDynamicFragment owner;
    final int mode;
    final DynamicDataInfo info;
    ItemActionDialogListener(ShareDynamicFragment owner, int mode, DynamicDataInfo info) {
        this.owner = owner;
        this.mode = mode;
        this.info = info;
    }

    /**
     * The button index is ignored; only the mode decides.
     */
    public void onClick(DialogInterface dialogInterface, int which) {
        if (mode == 1) {
            owner.hideTopicDynamic(info);
        } else {
            owner.confirmUnfollow(info);
        }
    }
}
