/*
 * Turns row actions from the group list adapter into fragment calls. Adapter positions list the
 * fragment's folders first and groups after them, so group actions subtract folders.size() to get
 * a group index, while folder actions keep the raw position. Only the types checked are acted on;
 * any other item is ignored.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

class GroupItemActionListener implements GroupListAdapter.GroupListAdapterListener {

    final GroupListFragment2 fragment;

    GroupItemActionListener(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemDelete(int position, Object item) {
        if (item instanceof Group) {
            // Example: with 3 folders, a group at adapter position 5 becomes group index 2.
            fragment.quitOrDismissGroup(position - fragment.folders.size(), (Group) item);
        } else if (item instanceof GroupFolder) {
            fragment.deleteFolder(position, (GroupFolder) item);
        }
    }

    @Override
    public void onItemTop(int position, Object item) {
        if (item instanceof Group) {
            // Topping applies to groups only; a folder item does nothing here.
            fragment.toggleTop(position - fragment.folders.size(), (Group) item);
        }
    }

    @Override
    public void onItemEdit(int position, Object item) {
        if (item instanceof Group) {
            fragment.moveGroupToFolder(position - fragment.folders.size(), (Group) item);
        } else if (item instanceof GroupFolder) {
            fragment.openCreateFolder((GroupFolder) item);
        }
    }

    @Override
    public void onJoinGroup(int position, Group item) {
        // Unlike the other group actions, this passes the position without subtracting the folder
        // count.
        fragment.requestJoinGroup(position, item);
    }

    @Override
    public void onGroupOption(Group group, boolean unSubscribe) {
        // True asks for confirmation through the unsubscribe dialog; false calls unpinGroup
        // directly with no dialog.
        if (unSubscribe) {
            fragment.showUnsubscribeDialog(group);
        } else {
            fragment.unpinGroup(group);
        }
    }

}
