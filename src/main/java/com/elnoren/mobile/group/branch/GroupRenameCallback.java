package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;

/**
 * Copies the new name from t2 onto group. It returns false only when group is null, in which case
 * t2 is not read.
 */
class GroupRenameCallback implements GroupManager.GroupFilter {
    final GroupListFragment fragment;

    GroupRenameCallback(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public final boolean matches(Group group, Group t2) {
        boolean z = false;
        if (group != null) {
            group.setName(t2.getName());
            z = true;
        }
        return z;
    }
}
