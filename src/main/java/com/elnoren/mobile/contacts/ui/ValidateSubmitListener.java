package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactManager3;

/**
 * Deletes the contact identified by friend id and pid, setting mode 1 so dismissing does not
 * finish early.
 */
class ValidateSubmitListener implements DialogInterface.OnClickListener {

    final ValidateFriendActivity activity;

    ValidateSubmitListener(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mode = 1;
        ContactManager3 contactManager = new ContactManager3(activity);
        contactManager.deleteContact(activity.friendId, activity.friendPid,
                new ValidateSubmitCallback(this));
    }
}
