/*
 * Handles LoginActivity's right title button by moving the tab indicator and the flipper to the
 * first tab before the login fragment changes mode.
 */
package com.elnoren.mobile.login.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The title bar's right button turns to sign-in without password: the native form, asking for a
 * phone number and a check code; back returns to the tabs.
 */
class RightButtonClickListener implements View.OnClickListener {

    final LoginActivity activity;

    RightButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.flLoginLeft);
        // The instanceof check also covers a missing fragment, so a click before the login
        // fragment is attached does nothing.
        if (fragment instanceof LoginFragment) {
            activity.moveTabIndicator(0);
            activity.loginFlipper.setDisplayedChild(0);
            activity.showWithoutPassword();
            ((LoginFragment) fragment).switchToWithoutPassword();
        }
    }
}
