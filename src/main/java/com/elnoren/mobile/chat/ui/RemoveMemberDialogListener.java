package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * Confirm choice of the remove-member dialog; asks the activity to delete the chosen member.
 */
class RemoveMemberDialogListener implements DialogInterface.OnClickListener {

    final ConversationGroupDetailActivity activity;
    final ContactPersonInfo info;

    RemoveMemberDialogListener(ConversationGroupDetailActivity activity, ContactPersonInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        activity.deleteMember(info);
    }
}
