/*
 * Maps each entry of the fragment's menu to a fragment action, mostly by direct delegation.
 * Invitation is the exception: it first checks the login state and, for state 0, launches the
 * login screen instead of the invitation code.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.MenuActions;
import com.fanzhou.AppConfig;

class MyAndFriendsActions extends MenuActions {
    final MyAndFriendsSubDataFragment fragment;

    MyAndFriendsActions(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInvitationClick() {
        // startActivityForResult is called on the hosting activity, not the fragment, so the login
        // result with request code 887 arrives at the activity.
        if (LoginManager.getInstance(fragment.activity).getState() == 0) {
            Intent loginIntent = new Intent(AppConfig.ACTION_LOGIN);
            loginIntent.putExtra("animType", 2);
            fragment.getActivity().startActivityForResult(loginIntent, 887);
            return;
        }
        fragment.openInvitationCode();
    }

    @Override
    public void onScanClick() {
        fragment.scanCode();
    }

    @Override
    public void onCreateFolderClick() {
        fragment.openCreateFolder();
    }

    @Override
    public void onBookShelfClick() {
        fragment.openBookShelf();
    }

    @Override
    public void onMarketClick() {
        fragment.openMarket();
    }

    @Override
    public void onCreateGroupClick() {
        fragment.openCreateGroup();
    }

    @Override
    public void onCreateCourseClick() {
        fragment.openCreateCourse();
    }

    @Override
    public void onCourseSiteClick() {
        fragment.openCourseSite();
    }

    @Override
    public void onSortClick() {
        // Sorting goes through the fragment's startForResult with request code 2.
        Intent intent = new Intent(fragment.activity, FolderSortFragment.class);
        fragment.startForResult(intent, 2);
    }

    @Override
    public void onMoveClick() {
        // Always passes 0 here, whereas a long press passes 1 for pinned resources.
        fragment.moveToFolder(0);
    }

    @Override
    public void onStudyRoomClick() {
        fragment.openStudyRoom();
    }

    @Override
    public void onBookmarkClick() {
        fragment.openBookmarkCollection();
    }
}
