package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.easemob.chat.EMGroup;

/**
 * Confirm choice of the exit-group dialog; deleteGroup also deletes the group.
 */
class ExitGroupDialogListener implements DialogInterface.OnClickListener {

    final ConversationGroupDetailActivity activity;
    final EMGroup group;
    final boolean deleteGroup;

    ExitGroupDialogListener(ConversationGroupDetailActivity activity, EMGroup group,
                            boolean deleteGroup) {
        this.activity = activity;
        this.group = group;
        this.deleteGroup = deleteGroup;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.exitGroup(group, deleteGroup);
    }
}
