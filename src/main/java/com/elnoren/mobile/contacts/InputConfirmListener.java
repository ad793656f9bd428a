/*
 * Closes an InputDialog and, if text was entered, asks ContactManager to rename groupName to that
 * text, passing the stored callback.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.elnoren.mobile.contacts.widget.InputDialog;

class InputConfirmListener implements DialogInterface.OnClickListener {

    final ContactManager owner;
    final InputDialog dialog;
    final String groupName;
    final com.fanzhou.task.TaskCallback callback;

    InputConfirmListener(ContactManager owner, InputDialog dialog, String groupName, com.fanzhou.task.TaskCallback callback) {
        this.owner = owner;
        this.dialog = dialog;
        this.groupName = groupName;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        String value = dialog.getText();
        // A null or empty entry starts nothing and leaves the group's name unchanged, while the
        // dialog still closes above.
        if (!TextUtils.isEmpty(value)) {
            owner.renameGroup(groupName, value, callback);
        }
    }
}
