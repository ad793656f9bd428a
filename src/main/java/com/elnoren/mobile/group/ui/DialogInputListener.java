package com.elnoren.mobile.group.ui;

import com.fanzhou.widget.PopupMenu;

/**
 * Action sheet callback that closes its popup menu, then passes the chosen value to the fragment's
 * add-member dialog.
 */
class DialogInputListener implements PopupMenu.ActionSheetCallback {

    final GroupTopicListFragment fragment;
    final PopupMenu dialog;

    DialogInputListener(GroupTopicListFragment fragment, PopupMenu dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onSelected(String value) {
        dialog.dismiss(); // 关闭菜单
        // The menu is dismissed before this dialog opens.
        fragment.showAddMemberDialog(value);
    }
}
