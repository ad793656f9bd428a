/*
 * Positive-button handler for the group-name dialog: it reads the text typed into the dialog and
 * asks the GroupCreator to create the group on the server with fromName set to true.
 */
package com.elnoren.mobile.chat.manager;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CreateGroupClickListener implements DialogInterface.OnClickListener {

    final GroupCreator owner;
    final ConfirmDialog dialog;

    CreateGroupClickListener(GroupCreator groupCreator, ConfirmDialog confirmDialog) {
        owner = groupCreator;
        dialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        owner.createGroupOnServer(dialog.getInputText(), true, true);
    }
}
