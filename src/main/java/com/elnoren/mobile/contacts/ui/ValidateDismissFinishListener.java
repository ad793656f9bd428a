/*
 * Dismiss listener that finishes the activity when mode is still 0, meaning no submit handler
 * switched it to 1 before the dialog closed.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class ValidateDismissFinishListener implements DialogInterface.OnDismissListener {

    final ValidateFriendActivity activity;

    ValidateDismissFinishListener(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 如果无任何操作,则直接返回上一层
        if (activity.mode == 0) {
            activity.finish();
        }
    }
}
