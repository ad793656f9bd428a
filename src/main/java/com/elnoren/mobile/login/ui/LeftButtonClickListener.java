/*
 * Passes a tap on LoginActivity's left title-bar button to the activity's onBackPressed, so it
 * takes the same path as the hardware back key.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * The title bar's back button goes back as the back key does.
 */
class LeftButtonClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LeftButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
