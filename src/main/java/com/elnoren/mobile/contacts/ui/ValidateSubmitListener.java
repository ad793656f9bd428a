/*
 * Submit handler that sets mode to 1, so a dismiss listener checking for 0 will not finish the
 * activity. It then asks ContactManager to delete the contact identified by friendId and
 * friendPid, reporting to ValidateSubmitCallback.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactManager;

class ValidateSubmitListener implements DialogInterface.OnClickListener {

    final ValidateFriendActivity activity;

    ValidateSubmitListener(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mode = 1;
        ContactManager contactManager = new ContactManager(activity);
        contactManager.deleteContact(activity.friendId, activity.friendPid,
                new ValidateSubmitCallback(this));
    }
}
