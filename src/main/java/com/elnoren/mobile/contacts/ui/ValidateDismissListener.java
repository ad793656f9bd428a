/*
 * Finishes the activity on dialog dismiss while mode is 0; a submit handler sets mode to 1 first,
 * which keeps the activity open.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class ValidateDismissListener implements DialogInterface.OnDismissListener {

    final ValidateFriendActivity activity;

    ValidateDismissListener(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.mode == 0) {
            activity.finish();
        }
    }
}
