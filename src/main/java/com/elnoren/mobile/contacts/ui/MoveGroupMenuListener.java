/*
 * Routes clicks on the move screen's popup menu back to MovePersonToPersonGroupActivity.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.ActionPopupMenu;

/**
 * The move screen's menu has one item, creating a group to move the person into.
 */
class MoveGroupMenuListener implements ActionPopupMenu.MenuListener {

    final MovePersonToPersonGroupActivity activity;

    MoveGroupMenuListener(MovePersonToPersonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position) {
        // Only the first item is acted on, and it calls loadPersonGroups; any other position does
        // nothing.
        if (position == 0) {
            activity.loadPersonGroups();
        }
    }
}
