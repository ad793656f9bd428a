package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

/**
 * Positive button of the quit (or dismiss) confirmation: quits or dismisses the group.
 */
class QuitConfirmClickListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final Group group;

    QuitConfirmClickListener(GroupListFragment fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestDismissOrQuit(group);
    }
}
