/*
 * Click handler for the anchor avatar that LivePlayerController2.showAnchor sets: when
 * LoginManager's checkLogin returns true, it opens the profile for anchorId through the owner's
 * context. Otherwise the click does nothing.
 */
package com.elnoren.mobile.live;

import android.view.View;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginNavigator;

class AnchorAvatarClickListener implements View.OnClickListener {

    final LivePlayerController2 owner;
    final String anchorId;

    AnchorAvatarClickListener(LivePlayerController2 owner, String anchorId) {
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
