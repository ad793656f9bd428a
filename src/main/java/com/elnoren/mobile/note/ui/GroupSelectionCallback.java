/*
 * Starts a new topic in the group chosen from a group picker, using the edit fragment's activity.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.List;

/**
 * A group picked as the place to write in: a topic is started there.
 */
class GroupSelectionCallback implements GroupSelector.SelectionCallback {
    final NoteEditFragment owner;

    GroupSelectionCallback(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupsSelected(List<Group> groups) {
        // Only the first group is used and further picks are ignored; a null or empty pick, or a
        // detached fragment, opens nothing.
        if (groups != null && !groups.isEmpty() && owner.isAdded()) {
            owner.openCreateTopic(owner.activity, groups.get(0));
        }
    }
}
