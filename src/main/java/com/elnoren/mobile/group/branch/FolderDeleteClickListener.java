/*
 * Dialog button handler that asks the fragment to delete the folder it was created with, through
 * deleteFolder; the pressed button is not checked.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.TopicFolder;

class FolderDeleteClickListener implements DialogInterface.OnClickListener {
    final TopicFolder folder;
    final TopicListFragment fragment;

    FolderDeleteClickListener(TopicListFragment fragment, TopicFolder folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is not dismissed here.
        this.fragment.deleteFolder(this.folder);
    }
}
