/*
 * Dismisses the dialog and asks GroupCreator to join the group by id. It passes the name and mode
 * held since construction, with the remaining arguments fixed.
 */
package com.elnoren.mobile.chat.manager;

import android.content.DialogInterface;

/**
 * The invitees are to agree: the group is made with invitations sent to them.
 */
class ShareLinkListener implements DialogInterface.OnClickListener {
    final GroupCreator owner;
    final int mode;
    final String groupName;

    ShareLinkListener(GroupCreator owner, int mode, String groupName) {
        this.owner = owner;
        this.mode = mode;
        this.groupName = groupName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is dismissed before the request. The empty id and "1" are passed as they
        // stand.
        owner.joinGroupById("", groupName, mode, "1");
    }
}
