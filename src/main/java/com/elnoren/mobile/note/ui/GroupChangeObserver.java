package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupChangeListener;

import java.util.List;

/**
 * Groups changed elsewhere (joined, quit, renamed): the notes screen's group list follows.
 */
class GroupChangeObserver extends GroupChangeListener {
    final GroupListInNoteFragment fragment;

    GroupChangeObserver(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupChanged() {
        if (fragment.isAdded()) {
            fragment.loadGroups(false);
        }
    }

    @Override
    public void onGroupChanged(Group group) {
        if (group == null || fragment.allGroups == null) {
            return;
        }
        replace(fragment.allGroups, group);
        replace(fragment.joinedGroups, group);
        fragment.refreshShownGroups();
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    private static void replace(List<Group> groups, Group group) {
        for (int i = 0; groups != null && i < groups.size(); i++) {
            if (group.getId() != null && group.getId().equals(groups.get(i).getId())) {
                groups.set(i, group);
            }
        }
    }
}
