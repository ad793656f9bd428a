/*
 * When the dialog's button is pressed, reads the password from the input view and hands the group
 * creation to GroupCreator, with the group name and mode the listener was built with.
 */
package com.elnoren.mobile.chat.manager;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.widget.VerifyDialog;
import com.elnoren.mobile.notify.widget.VerifyPwdInputView;

/**
 * The password was entered: the department's group chat is made with it.
 */
class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final GroupCreator owner;
    final int mode;
    final VerifyPwdInputView pwdView;
    final VerifyDialog dialog;
    final String groupName;

    PasswordConfirmListener(GroupCreator owner, int mode, VerifyPwdInputView pwdView, VerifyDialog dialog, String groupName) {
        this.owner = owner;
        this.mode = mode;
        this.pwdView = pwdView;
        this.dialog = dialog;
        this.groupName = groupName;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String password = pwdView.getInputText();
        // An empty entry does nothing: the dialog is not dismissed and no group is requested.
        if (password == null || password.length() == 0) {
            return;
        }
        dialog.dismiss();
        // The dialog is closed before the request starts.
        owner.createPasswordGroup(groupName, mode, false, password, "", "0");
    }
}
