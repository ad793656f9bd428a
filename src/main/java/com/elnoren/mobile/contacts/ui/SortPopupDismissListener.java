/*
 * When the sort popup closes, the title shows a down arrow on its right while a sort tab other
 * than 0 is active, and no compound drawable at all on tab 0.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 排序弹窗关闭监听器
 */
class SortPopupDismissListener implements PopupWindow.OnDismissListener {

    final ContactsListFragment fragment;

    SortPopupDismissListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        if (fragment.tabIndex != 0) {
            fragment.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        } else {
            fragment.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
