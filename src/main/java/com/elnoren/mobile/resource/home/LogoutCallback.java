/*
 * On logout, hides the title arrow, sets the title from the current unit, clears and redraws the
 * flower view empty, and reloads the avatar.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.login.ui.LogoutListener;

class LogoutCallback implements LogoutListener {
    final UnitHomeFragment fragment;

    LogoutCallback(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void onLogout() {
        this.fragment.setTitleArrowVisible(false);
        this.fragment.setTitleFromUnit(this.fragment.getCurrentUnit());
        // flowerData is cleared before the redraw, so a DelayedUpdateTask that runs afterwards
        // also passes null.
        this.fragment.flowerData = null;
        this.fragment.updateFlowerView(null);
        this.fragment.loadAvatar();
    }
}
