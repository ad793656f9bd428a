/*
 * Handles picks from the popup menu opened by the fragment's right button. The create-group item
 * and the batch-edit item each dismiss the popup first and then call the matching fragment method.
 * Any other item id leaves the popup open and does nothing.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.contacts.widget.PopupMenu;
import com.elnoren.mobile.jiaxingshilib.R;

class GroupMenuItemListener implements PopupMenu.PopupMenuItemListener {
    final PersonGroupListFragment fragment;
    final PopupWindow popup;

    GroupMenuItemListener(PersonGroupListFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onMenuItemClick(int itemId) {
        if (itemId == R.string.myfriend_createGroup) {
            popup.dismiss();
            fragment.createGroup();
        } else if(itemId == R.string.myfriend_multipartEdit) {
            popup.dismiss();
            fragment.openBatchEdit();
        }
    }
}
