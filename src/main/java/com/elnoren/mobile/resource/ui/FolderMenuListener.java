/*
 * Maps a chosen popup item to a fragment action by comparing the item's text with string
 * resources. Labels must match those strings exactly, and unmatched items are ignored.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.ui.PopupMenu;

/**
 * The folder's more menu (R.array.my_folder_options): create a folder in it, edit its items,
 * create a course in it, manage its courses.
 */
class FolderMenuListener implements PopupMenu.OnMenuItemClickListener {
    final FolderShelfFragment fragment;

    FolderMenuListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(Context context, String item) {
        // Compares against text resolved from the given context, so matching follows the current
        // language, and item must not be null.
        if (item.equals(context.getString(R.string.menu_create_folder))) {
            fragment.createFolder();
        } else if (item.equals(context.getString(R.string.bookCollections_Edit))) {
            fragment.openEditor(0);
        } else if (item.equals(context.getString(R.string.menu_create_course))) {
            fragment.openNewCourse();
        } else if (item.equals(context.getString(R.string.folder_course_manage))) {
            fragment.openCourseList();
        }
    }
}
