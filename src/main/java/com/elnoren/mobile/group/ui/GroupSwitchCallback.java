package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.List;

/** The group picked in the selector becomes the group the topic is written in. */
class GroupSwitchCallback implements GroupSelector.SelectionCallback {
    final CreateTopicActivity activity;

    GroupSwitchCallback(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupsSelected(List<Group> groups) {
        if (groups == null || groups.isEmpty() || groups.get(0) == null) {
            return;
        }
        activity.switchGroup(groups.get(0));
    }
}
