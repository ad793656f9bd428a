package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;

/**
 * Copies the new name from other onto group. It returns false only when group is null, in which case
 * other is not read.
 */
class GroupRenameCallback implements GroupManager.GroupFilter {
    final GroupListFragment fragment;

    GroupRenameCallback(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public final boolean matches(Group group, Group other) {
        boolean matches = false;
        if (group != null) {
            group.setName(other.getName());
            matches = true;
        }
        return matches;
    }
}
