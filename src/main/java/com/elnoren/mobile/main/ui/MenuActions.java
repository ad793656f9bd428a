/*
 * Maps a chosen menu item, matched by its localized text, to one of twelve empty hooks for a
 * subclass to override. The checks run in a fixed order and stop at the first text that matches,
 * so a subclass handles an item by overriding only its hook. Text that matches no string calls
 * nothing, and item must not be null because equals is called on it.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The "my and friends" screen's add menu: each item (by its text) calls its action.
 */
public class MenuActions implements PopupMenu.OnMenuItemClickListener {

    @Override
    public void onMenuItemClick(Context context, String item) {
        // Compares against strings resolved from the given context on each call, so a change of
        // language is handled without rebuilding the listener.
        if (item.equals(context.getString(R.string.menu_invitation))) {
            onInvitationClick();
        } else if (item.equals(context.getString(R.string.menu_scan))) {
            onScanClick();
        } else if (item.equals(context.getString(R.string.menu_create_folder))) {
            onCreateFolderClick();
        } else if (item.equals(context.getString(R.string.menu_book_shelf))) {
            onBookShelfClick();
        } else if (item.equals(context.getString(R.string.menu_app_market))) {
            onMarketClick();
        } else if (item.equals(context.getString(R.string.menu_create_group))) {
            onCreateGroupClick();
        } else if (item.equals(context.getString(R.string.menu_create_course))) {
            onCreateCourseClick();
        } else if (item.equals(context.getString(R.string.menu_course_site))) {
            onCourseSiteClick();
        } else if (item.equals(context.getString(R.string.menu_sort))) {
            onSortClick();
        } else if (item.equals(context.getString(R.string.menu_move))) {
            onMoveClick();
        } else if (item.equals(context.getString(R.string.menu_study_room))) {
            onStudyRoomClick();
        } else if (item.equals(context.getString(R.string.menu_bookmark))) {
            onBookmarkClick();
        }
    }

    public void onInvitationClick() {
    }

    public void onScanClick() {
    }

    public void onCreateFolderClick() {
    }

    public void onBookShelfClick() {
    }

    public void onMarketClick() {
    }

    public void onCreateGroupClick() {
    }

    public void onCreateCourseClick() {
    }

    public void onCourseSiteClick() {
    }

    public void onSortClick() {
    }

    public void onMoveClick() {
    }

    public void onStudyRoomClick() {
    }

    public void onBookmarkClick() {
    }
}
