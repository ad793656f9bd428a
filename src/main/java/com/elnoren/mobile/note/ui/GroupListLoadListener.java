/*
 * Runs when the group selector returns a selection. It copies the groups out, empties the list the
 * selector passed in, filters the copy through the activity and stores the result. Then it
 * refreshes the activity's share views from its selected groups, users, courses, folders and
 * notebook.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;

import java.util.ArrayList;
import java.util.List;

class GroupListLoadListener implements GroupSelector.SelectionCallback {
    final NoteActivity listener;

    GroupListLoadListener(NoteActivity listener) {
        this.listener = listener;
    }

    @Override
    public void onGroupsSelected(List<Group> groupList) {
        List<Group> groups = new ArrayList<>();
        groups.addAll(groupList);
        groupList.clear();
        List<Group> result = listener.filterGroups(groups);
        listener.setGroups(result);
        listener.updateShareViews(listener.selectedGroups, listener.selectedUsers, listener.selectedCourses, listener.selectedFolders, listener.selectedNoteBook);
    }
}
