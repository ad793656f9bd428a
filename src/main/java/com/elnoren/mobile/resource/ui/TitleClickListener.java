/*
 * Opens the profile page of the user whose collection is shown, through LoginNavigator, using the
 * uid and puid captured from the fragment's arguments when the title was built.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.login.ui.LoginNavigator;

class TitleClickListener implements View.OnClickListener {
    final HisSubscripeFragment owner;
    final String uid;
    final String puid;

    TitleClickListener(HisSubscripeFragment owner, String uid, String puid) {
        this.owner = owner;
        this.uid = uid;
        this.puid = puid;
    }

    @Override
    public void onClick(View v) {
        LoginNavigator.startUserPage(owner.getActivity(), uid, puid);
    }
}
