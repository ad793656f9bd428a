/*
 * Dialog click listener that retries by calling reloadData on the success activity, reached
 * through the add-member callback, whichever button was pressed.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class RetryLoadClickListener implements DialogInterface.OnClickListener {

    final CreateGroupSuccessActivity.AddMemberCallback callback;

    RetryLoadClickListener(CreateGroupSuccessActivity.AddMemberCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.activity.reloadData();
    }
}
