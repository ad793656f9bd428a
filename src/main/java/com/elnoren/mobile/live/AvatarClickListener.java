/*
 * Handles clicks on the anchor avatar. When LoginManager reports a logged-in user, it opens the
 * user page for the stored puid using the owner's context; otherwise the click does nothing.
 */
package com.elnoren.mobile.live;

import android.view.View;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginNavigator;

class AvatarClickListener implements View.OnClickListener {
    final LivePlayerController owner;
    final String puid;

    AvatarClickListener(LivePlayerController owner, String puid) {
        this.owner = owner;
        this.puid = puid;
    }

    @Override
    public void onClick(View v) {
        if (LoginManager.getInstance(owner.context).isLoggedIn()) {
            LoginNavigator.openUserPage(owner.context, null, puid);
        }
    }
}
