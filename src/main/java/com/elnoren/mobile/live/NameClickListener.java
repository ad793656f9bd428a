/*
 * Handles clicks on the anchor name the same way as the avatar handler. It opens the user page for
 * its puid with the owner's context only for a logged-in user, and otherwise ignores the click.
 */
package com.elnoren.mobile.live;

import android.view.View;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginNavigator;

class NameClickListener implements View.OnClickListener {
    final LivePlayerController owner;
    final String puid;

    NameClickListener(LivePlayerController owner, String puid) {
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
