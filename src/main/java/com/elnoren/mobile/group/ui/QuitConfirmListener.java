/*
 * Handles the positive button of GroupListFragment2's quit-or-dismiss dialog, passing back the
 * list position and the group so the fragment can act on that row.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

/**
 * The confirmed quit or dismiss of a group of the "my groups" list; isQuit was worked out when the
 * dialog was built from the user's dismiss right.
 */
class QuitConfirmListener implements DialogInterface.OnClickListener {

    final GroupListFragment2 fragment;
    final boolean isQuit;
    final int position;
    final Group group;

    QuitConfirmListener(GroupListFragment2 fragment, boolean isQuit, int position, Group group) {
        this.fragment = fragment;
        this.isQuit = isQuit;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closed first, so the dialog is gone before the fragment's request starts.
        dialog.dismiss();
        // Both branches get the same position and group; only the fragment method differs.
        if (isQuit) {
            fragment.deleteGroup(position, group);
        } else {
            fragment.dismissGroup(position, group);
        }
    }
}
