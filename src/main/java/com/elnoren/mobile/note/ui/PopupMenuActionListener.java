/*
 * Note-type popup callback: each selection first dismisses the popup held since construction, then
 * opens either the friend groups or the group list on the fragment.
 */
package com.elnoren.mobile.note.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.note.widget.NoteTypePopup;

class PopupMenuActionListener implements NoteTypePopup.NoteTypeCallback {
    final ShareDynamicFragment owner;
    final PopupWindow popup;
    PopupMenuActionListener(ShareDynamicFragment owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onFriendGroupsSelected() {
        popup.dismiss();
        owner.openFriendGroups();
    }

    @Override
    public void onGroupListSelected() {
        popup.dismiss();
        owner.openGroupList();
    }
}
