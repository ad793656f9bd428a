/*
 * Opens the user profile of the fragment's owner through LoginNavigator, passing its id and puid.
 * owner is read at click time, so it must be set before the view can be clicked.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.login.ui.LoginNavigator;

/**
 * Click listener that opens the profile of the group's owner
 */
class ProfileUserClickListener implements View.OnClickListener {

    final JoinedGroupFragment fragment;

    ProfileUserClickListener(JoinedGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LoginNavigator.startUserProfile(
                fragment.getActivity(),
                fragment.owner.getId(),
                fragment.owner.getPuid());
    }
}
