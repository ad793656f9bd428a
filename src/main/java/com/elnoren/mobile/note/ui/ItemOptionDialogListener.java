/*
 * Dialog listener that chooses one of four fragment actions from its construction mode and the
 * captured item's state, ignoring which button was clicked.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group4Newest;

class ItemOptionDialogListener implements DialogInterface.OnClickListener {
    final ShareDynamicFragment owner;
    final int mode;
    final DynamicDataInfo info;
    ItemOptionDialogListener(ShareDynamicFragment owner, int mode, DynamicDataInfo info) {
        this.owner = owner;
        this.mode = mode;
        this.info = info;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // In mode 1, a circle whose attention equals 1 opens validate-friend; a missing circle or
        // any other attention value hides the item.
        if (mode == 1) {
            Group4Newest circle = info.getCircle();
            boolean attention = (circle != null && circle.getAttention() == 1);
            if (attention) {
                owner.openValidateFriend(info, false);
            } else {
                owner.hideTopicDynamic(info);
            }
        } else {
            // Otherwise the creator id decides: a known contact goes to setContactTop with false,
            // and anyone else goes to confirmUnfollow.
            if (owner.contactManager.isContact(info.getCreateId())) {
                owner.setContactTop(info.getCreateId(), false);
            } else {
                owner.confirmUnfollow(info);
            }
        }
    }
}
