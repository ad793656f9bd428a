/*
 * Dialog button handler that passes the stored Group to the fragment's requestDeleteFolder; the
 * button index is ignored, so any button wired to it sends the request.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

class GroupActionClickListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final Group group;

    GroupActionClickListener(GroupListFragment groupListFragment, Group group) {
        this.fragment = groupListFragment;
        this.group = group;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GroupListFragment groupListFragment = fragment;
        groupListFragment.requestDeleteFolder(group);
    }
}
