package com.elnoren.mobile.group.branch;

import android.content.Intent;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.WalletLauncher;
import com.fanzhou.widget.PopupMenu;
import com.fanzhou.util.StringUtils;

/**
 * Maps a popup menu choice to a fragment action by comparing the chosen label with the fragment's
 * menu string resources.
 */
class MenuItemClickCallback implements com.fanzhou.widget.PopupMenu.ActionSheetCallback {
    final GroupListFragment fragment;
    final PopupMenu dialog;

    MenuItemClickCallback(GroupListFragment groupListFragment, PopupMenu actionSheetDialog) {
        this.fragment = groupListFragment;
        this.dialog = actionSheetDialog;
    }

    public void onItemClick(String item) {
        // The menu is dismissed before any action, including for labels that match no branch.
        dialog.dismiss();
        // Matching is by displayed text, so the menu items must come from these same string
        // resources; a label that matches none of them does nothing.
        if (StringUtils.isEqual(item, fragment.getString(R.string.menu_group_list_new_folder))) {
            Intent intent;
            // At the root the folder editor gets a null parent; inside a folder it gets
            // currentGroup.
            if (fragment.isRootGroup()) {
                intent = GroupFolderEditorActivity.newIntent(fragment.context, null);
            } else {
                intent = GroupFolderEditorActivity.newIntent(fragment.context, fragment.currentGroup);
            }
            // Started from the activity rather than the fragment, so the result arrives in the
            // activity's onActivityResult with code 36915.
            fragment.getActivity().startActivityForResult(intent, 36915);
        } else if (StringUtils.isEqual(item, fragment.getString(R.string.menu_group_list_new_group))) {
            fragment.openCreateGroup();
        } else if (StringUtils.isEqual(item, fragment.getString(R.string.menu_group_list_join))) {
            fragment.openGroupCategory();
        } else if (StringUtils.isEqual(item, fragment.getString(R.string.menu_group_list_edit))) {
            fragment.openGroupEditor(0);
        } else if (StringUtils.isEqual(item, fragment.getString(R.string.menu_group_list_group_market))) {
            fragment.openGroupMarket();
        } else if (StringUtils.isEqual(item, fragment.getString(R.string.menu_group_list_scan))) {
            WalletLauncher.startCapture(fragment.context);
        } else if (StringUtils.isEqual(item, fragment.getString(R.string.menu_group_list_invalid_code))) {
            fragment.openInvitationCode();
        }
    }
}
