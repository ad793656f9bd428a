/*
 * Click listener that starts a login for the fragment's user id.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.login.ui.LoginNavigator;
import com.fanzhou.util.StringUtils;

class LoginClickListener implements View.OnClickListener {
    final ShareDynamicFragment owner;
    LoginClickListener(ShareDynamicFragment owner) {
        this.owner = owner;
    }
    public void onClick(View v) {
        // friendUid wins when both ids are set; puid is used only when friendUid is blank, and
        // with both blank the click does nothing.
        if (!StringUtils.isBlank(owner.friendUid)) {
            LoginNavigator.startLogin(owner.context, owner.friendUid);
        } else if (!StringUtils.isBlank(owner.puid)) {
            LoginNavigator.startPuidLogin(owner.context, owner.puid);
        }
    }
}
