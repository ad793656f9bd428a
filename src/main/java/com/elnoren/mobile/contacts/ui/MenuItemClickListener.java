/*
 * Handler for the owner's popup menu: it closes the popup, then acts on the chosen string-resource
 * id. Adding a member opens AddPersonGroupMemberActivity for the owner's group and waits for a
 * result under REQUEST_VALIDATE_RESULT. The ranking item opens the sort menu at the same anchor
 * view.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.contacts.widget.PopupMenu;
import com.elnoren.mobile.jiaxingshilib.R;

class MenuItemClickListener implements PopupMenu.OnItemSelectedListener {

    final ContactPersonListFragment owner;
    final PopupWindow popup;
    final View anchor;

    MenuItemClickListener(ContactPersonListFragment owner, PopupWindow popup, View anchor) {
        this.owner = owner;
        this.popup = popup;
        this.anchor = anchor;
    }

    @Override
    public void onItemSelected(int id) {
        popup.dismiss();
        if (id == R.string.myfriend_addmember) {
            Intent intent = new Intent(owner.activity, AddPersonGroupMemberActivity.class);
            intent.putExtra("personGroup", owner.personGroup);
            owner.startActivityForResult(intent, ContactPersonListFragment.REQUEST_VALIDATE_RESULT);
        } else if (id == R.string.myfriend_multipartEdit) {
            
        } else if (id == R.string.myfriend_ranks) {
            owner.showSortMenu(anchor);
        }
    }

}
