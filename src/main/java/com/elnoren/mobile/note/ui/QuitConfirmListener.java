package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

/**
 * Sends the confirmed choice on; isQuit was worked out when the dialog was built.
 */
class QuitConfirmListener implements DialogInterface.OnClickListener {
    final GroupFolderFragment fragment;
    final boolean isQuit;
    final int position;
    final Group group;

    QuitConfirmListener(GroupFolderFragment fragment, boolean isQuit, int position, Group group) {
        this.fragment = fragment;
        this.isQuit = isQuit;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isQuit) {
            fragment.quitGroup(position, group);
        } else {
            fragment.dismissGroup(position, group);
        }
    }
}
