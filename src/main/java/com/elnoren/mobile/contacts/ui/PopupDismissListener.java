/*
 * When the popup closes, the title shows a down arrow at its right end if the sort mode is not 0,
 * and no icon at all in mode 0.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ContactPersonListFragment owner;

    PopupDismissListener(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        if (owner.sortMode != 0) {
            owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        } else {
            owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
