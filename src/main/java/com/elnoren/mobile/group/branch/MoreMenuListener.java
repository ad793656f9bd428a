/*
 * Dismisses the popup when an item is picked, then passes the item's text to handleMenuAction as
 * the action key.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.widget.PopupMenu;

class MoreMenuListener implements PopupMenu.ActionSheetCallback {

    final GroupDetailFragment owner;
    final PopupMenu menu;

    MoreMenuListener(GroupDetailFragment owner, PopupMenu actionSheet) {
        this.owner = owner;
        this.menu = actionSheet;
    }

    @Override
    public void onItemSelected(String action) {
        menu.dismiss();
        owner.handleMenuAction(action);
    }
}
