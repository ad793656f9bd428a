package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;

/**
 * Group updater to be applied on the group caches after data sync
 */
class GroupUpdateCallback implements GroupManager.GroupFilter {

    final GroupProfileEditorActivity activity;

    GroupUpdateCallback(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean matches(Group obj, Group other) {
        boolean matches = false;
        if (obj != null) {
            obj.setName(other.getName());
            matches = true;
        }
        return matches;
    }

}
