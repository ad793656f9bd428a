/*
 * Routes adapter row actions to the fragment. A delete request opens the quit or dismiss
 * confirmation, and a move request opens the move screen. A quit-or-dismiss event picks a folder
 * to subscribe when quit is true and asks to unsubscribe otherwise. Selection callbacks do
 * nothing.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;

class GroupItemActionListener2 implements GroupListAdapter.GroupListAdapterListener {
    final GroupFolderFragment fragment;

    GroupItemActionListener2(GroupFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemDeleteRequested(int position, Object item) {
        // Rows that are not Group objects are ignored.
        if (item instanceof Group) {
            fragment.showQuitDialog(position, (Group) item);
        }
    }

    @Override
    public void onItemSelectionChanged(int num, Object item) {
    }


    @Override
    public void onItemMoveRequested(int position, Object item) {
        if (item instanceof Group) {
            fragment.moveGroupToFolder(position, (Group) item);
        }
    }

    @Override
    public void onGroupSelected(int count, Group group) {

    }

    @Override
    public void onGroupQuitOrDismiss(final Group item, boolean quit) {
        if (quit) {
            fragment.selectFolderAndSubscribe(item);
        } else {
            fragment.showUnsubscribeDialog(item);
        }

    }
}
