/*
 * Deletes the given folder through the owning fragment when the folder delete confirmation is
 * accepted; the fragment is reached through the folder action listener that showed the dialog.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.TopicFolder;

class DeleteFolderConfirmListener implements DialogInterface.OnClickListener {
    final TopicFolderActionListener parent;
    final TopicFolder folder;

    DeleteFolderConfirmListener(TopicFolderActionListener parent, TopicFolder folder) {
        this.parent = parent;
        this.folder = folder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.deleteFolder(folder);
    }
}
