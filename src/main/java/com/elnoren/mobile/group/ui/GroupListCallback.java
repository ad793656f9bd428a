/*
 * Takes the groups chosen in the group selector and hands a copy of them to the topic screen,
 * which turns them into attachments and adds them; a null or empty selection adds nothing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.ArrayList;
import java.util.List;

/** Groups picked in the selector are attached to the topic. */
class GroupListCallback implements GroupSelector.SelectionCallback {
    final CreateTopicActivity activity;

    GroupListCallback(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupsSelected(List<Group> groups) {
        if (groups != null && !groups.isEmpty()) {
            activity.addAttachments(activity.groupsToAttachments(new ArrayList<Group>(groups)));
        }
    }
}
