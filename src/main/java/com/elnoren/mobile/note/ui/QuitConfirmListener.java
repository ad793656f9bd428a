/*
 * Each constructor sets one of fragment and listFragment and leaves the other null, and onClick
 * picks its target by which one is set.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

/**
 * Sends the confirmed choice on, to the folder's list or to the group list; isQuit was worked out
 * when the dialog was built.
 */
class QuitConfirmListener implements DialogInterface.OnClickListener {
    final GroupFolderFragment fragment;
    final GroupListInNoteFragment listFragment;
    final boolean isQuit;
    final int position;
    final Group group;

    QuitConfirmListener(GroupFolderFragment fragment, boolean isQuit, int position, Group group) {
        this.fragment = fragment;
        this.listFragment = null;
        this.isQuit = isQuit;
        this.position = position;
        this.group = group;
    }

    QuitConfirmListener(GroupListInNoteFragment listFragment, boolean isQuit, int position, Group group) {
        this.fragment = null;
        this.listFragment = listFragment;
        this.isQuit = isQuit;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // listFragment is tested first; when it is null the folder-fragment constructor was used,
        // so fragment is set. Quit maps to removeGroup on the list fragment and to quitGroup on
        // the folder fragment.
        if (listFragment != null) {
            if (isQuit) {
                listFragment.removeGroup(position, group);
            } else {
                listFragment.dismissGroup(position, group);
            }
        } else if (isQuit) {
            fragment.quitGroup(position, group);
        } else {
            fragment.dismissGroup(position, group);
        }
    }
}
