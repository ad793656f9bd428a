/*
 * Reads the text typed into an InputDialog when its button is clicked and, if any was entered,
 * calls ContactManager.fetchGroup with it and the stored callback.
 */
package com.elnoren.mobile.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.elnoren.mobile.contacts.widget.InputDialog;

class InputCallbackListener implements DialogInterface.OnClickListener {

    final ContactManager owner;
    final InputDialog dialog;
    final com.fanzhou.task.TaskCallback callback;

    InputCallbackListener(ContactManager owner, InputDialog dialog, com.fanzhou.task.TaskCallback callback) {
        this.owner = owner;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog is closed before its text is read, and it closes even when nothing was
        // entered.
        dialog.dismiss();
        String value = dialog.getText();
        // TextUtils.isEmpty treats null and "" alike, so neither triggers a fetch.
        if (!TextUtils.isEmpty(value)) {
            owner.fetchGroup(value, callback);
        }
    }
}
