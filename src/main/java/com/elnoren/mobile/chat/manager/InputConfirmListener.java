/*
 * Creates the group from the name typed in the input dialog once the user confirms.
 */
package com.elnoren.mobile.chat.manager;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * The group chat's name was entered: the group is created.
 */
class InputConfirmListener implements DialogInterface.OnClickListener {
    final GroupCreator owner;
    final ConfirmDialog dialog;

    InputConfirmListener(GroupCreator owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Reads the text at the moment of the click. The two flags are passed to the creator as
        // they stand.
        owner.createGroupOnServer(dialog.getInputText(), false, true);
    }
}
