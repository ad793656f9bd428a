/*
 * Positive-button handler of a confirm dialog that asks the detail activity to dissolve or leave
 * the given group, passing its clearHistory flag through unchanged and ignoring which button index
 * was pressed.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.easemob.chat.EMGroup;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ConversationPersonDetailActivity activity;
    final EMGroup group;
    final boolean clearHistory;
    ConfirmDialogListener(ConversationPersonDetailActivity activity, EMGroup group, boolean clearHistory) {
        this.activity = activity;
        this.group = group;
        this.clearHistory = clearHistory;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dissolveOrQuitGroup(group, clearHistory);
    }
}
