/*
 * Reacts to account events for OpenResourceProtocol. Only a successful login matters: it makes the
 * owner's current ResourceOpener open its pending resource, while start and error events are
 * ignored.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

class ResourceLoginListener implements AccountListener {

    ResourceLoginListener(OpenResourceProtocol open) {
        owner = open;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginError(LoginErrorInfo errorinfo) {
    }

    @Override
    public void onLoginSuccess(UnitInfo unitinfo, UserInfo userinfo) {
        // This stays null until the owner's first execute call creates an opener.
        if (owner.resourceManager != null)
            owner.resourceManager.openPendingResource();
    }

    final OpenResourceProtocol owner;
}
