/*
 * Lets GroupListAdapter find and open a group's folder by delegating to SearchGroupFragment2; a
 * null group gets null without any lookup.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

class GroupFolderListener implements GroupListAdapter.GroupFolderCallback {

    final SearchGroupFragment2 parent;

    GroupFolderListener(SearchGroupFragment2 parent) {
        this.parent = parent;
    }

    @Override
    public GroupFolder findFolder(Group group) {
        return group == null ? null : parent.findFolderOf(group);
    }

    @Override
    public void openFolder(GroupFolder folder) {
        parent.openFolder(folder);
    }
}
