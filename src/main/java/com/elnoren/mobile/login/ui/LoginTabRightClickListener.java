/*
 * Switches LoginActivity to its second tab by moving the indicator to position 1 and showing the
 * flipper's child 1.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * The right tab shows the web sign-in page (the flipper's second page, flLoginRight).
 */
class LoginTabRightClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginTabRightClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The indicator position and the page index must stay equal. The left tab does the same
        // with 0.
        activity.moveTabIndicator(1);
        activity.loginFlipper.setDisplayedChild(1);
    }
}
