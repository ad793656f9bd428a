/*
 * Dismiss listener that puts the down arrow back on the title bar's friend tab, undoing the up
 * arrow that showGroupPopup set when the dropdown opened.
 */
package com.elnoren.mobile.group.module;

import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GroupTitleBar owner;

    PopupDismissListener(GroupTitleBar owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_down, 0);
    }
}
