/*
 * Click handler for the anchor name text, behaving the same as the avatar handler: a passed login
 * check opens anchorId's profile through the owner's context, and a failed one leaves the click
 * without effect.
 */
package com.elnoren.mobile.live;

import android.view.View;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginNavigator;

class AnchorNameClickListener implements View.OnClickListener {

    final LivePlayerController2 owner;
    final String anchorId;

    AnchorNameClickListener(LivePlayerController2 owner, String anchorId) {
        this.owner = owner;
        this.anchorId = anchorId;
    }

    @Override
    public void onClick(View v) {
        if (LoginManager.getInstance(owner.context).checkLogin()) {
            LoginNavigator.openUserProfile(owner.context, null, anchorId);
        }
    }
}
