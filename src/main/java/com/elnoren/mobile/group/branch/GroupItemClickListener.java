/*
 * Click handler that passes its bound Group to the adapter's folderCallback.onFolderClick rather
 * than to actionListener; the clicked view is ignored.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Group;

class GroupItemClickListener implements View.OnClickListener {
    final Group group;
    final GroupListAdapter adapter;

    GroupItemClickListener(GroupListAdapter adapter, Group group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // folderCallback is read at click time and must be set on the adapter beforehand.
        this.adapter.folderCallback.onFolderClick(this.group);
    }
}
