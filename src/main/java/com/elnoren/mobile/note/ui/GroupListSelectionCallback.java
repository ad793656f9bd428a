/*
 * Adds the groups chosen in a group picker to the edited note as attachments, then redraws the
 * attachment area.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.List;

/**
 * Groups picked as attachments are added to the note.
 */
class GroupListSelectionCallback implements GroupSelector.SelectionCallback {
    final NoteEditFragment owner;

    GroupListSelectionCallback(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupsSelected(List<Group> groups) {
        // A null or empty pick does nothing, and neither does one that arrives after the fragment
        // has left its activity.
        if (groups != null && !groups.isEmpty() && owner.isAdded()) {
            owner.addGroups(groups);
            owner.refreshAttachments();
        }
    }
}
