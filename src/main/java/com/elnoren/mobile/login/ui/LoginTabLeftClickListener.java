/*
 * Switches LoginActivity to its first tab by moving the indicator to position 0 and showing the
 * flipper's child 0.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * The left tab shows the native sign-in form (the flipper's first page, flLoginLeft).
 */
class LoginTabLeftClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginTabLeftClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The indicator position and the page index must stay equal. The right tab does the same
        // with 1.
        activity.moveTabIndicator(0);
        activity.loginFlipper.setDisplayedChild(0);
    }
}
