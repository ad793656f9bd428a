/*
 * Dismisses the dialog first, then calls dissolveOrQuitGroup with the group and the dissolve flag
 * fixed when the listener was built; the button pressed is not checked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.easemob.chat.EMGroup;

/**
 * Confirming "leave / dissolve this group?" leaves the group, or dissolves it when its owner asks.
 */
class ExitGroupConfirmListener implements DialogInterface.OnClickListener {
    final ConversationPersonDetailActivity activity;
    final EMGroup group;
    final boolean dissolve;

    ExitGroupConfirmListener(ConversationPersonDetailActivity activity, EMGroup group, boolean dissolve) {
        this.activity = activity;
        this.group = group;
        this.dissolve = dissolve;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dissolveOrQuitGroup(group, dissolve);
    }
}
