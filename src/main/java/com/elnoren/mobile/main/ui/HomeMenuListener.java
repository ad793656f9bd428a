/*
 * Maps a chosen add-menu item, matched by its localized text, to one of five empty hook methods
 * for a subclass to override.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The unit home's add menu: each item (by its text) calls its action.
 */
public class HomeMenuListener implements PopupMenu.OnMenuItemClickListener {

    @Override
    public void onMenuItemClick(Context context, String item) {
        // Item must not be null; the first text that matches wins, and text that matches nothing
        // calls no hook.
        if (item.equals(context.getString(R.string.menu_add_unit))) {
            onAddUnit();
        } else if (item.equals(context.getString(R.string.menu_scan))) {
            onScan();
        } else if (item.equals(context.getString(R.string.menu_create_folder))) {
            onCreateFolder();
        } else if (item.equals(context.getString(R.string.menu_person_center))) {
            onBranch();
        } else if (item.equals(context.getString(R.string.menu_app_market))) {
            onAppMarket();
        }
    }

    public void onAddUnit() {
    }

    public void onScan() {
    }

    public void onCreateFolder() {
    }

    public void onBranch() {
    }

    public void onAppMarket() {
    }
}
