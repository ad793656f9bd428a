/*
 * Maps a chosen menu item, matched by its localized text, to one of seven empty hooks for a
 * subclass to override.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The resource home's add menu: each item (by its text) calls its action.
 */
public class MainMenuCallback implements PopupMenu.OnMenuItemClickListener {

    @Override
    public void onMenuItemClick(Context context, String item) {
        // Item must not be null; at most one action hook runs, the first whose text matches.
        if (item.equals(context.getString(R.string.menu_invitation))) {
            onInvitation();
        } else if (item.equals(context.getString(R.string.menu_scan))) {
            onScan();
        } else if (item.equals(context.getString(R.string.menu_create_folder))) {
            onCreateFolder();
        } else if (item.equals(context.getString(R.string.menu_shared_page))) {
            onSharedPage();
        } else if (item.equals(context.getString(R.string.menu_app_market))) {
            onAppMarket();
        } else if (item.equals(context.getString(R.string.menu_create_group))) {
            onCreateGroup();
        } else if (item.equals(context.getString(R.string.menu_create_course))) {
            onCreateCourse();
        }
        // This runs even when no item text matched, so a subclass can refresh its page after every
        // click.
        onPageSelected();
    }

    public void onInvitation() {
    }

    public void onScan() {
    }

    public void onCreateFolder() {
    }

    public void onSharedPage() {
    }

    public void onAppMarket() {
    }

    public void onCreateGroup() {
    }

    public void onCreateCourse() {
    }

    /** After any item. */
    public void onPageSelected() {
    }
}
