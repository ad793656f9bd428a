/*
 * Sends a title bar's click to the hosting activity's back handling, and does nothing when the
 * bar's context is not an Activity.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TitleBarView titleBar;

    BackClickListener(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if ((titleBar.getContext() instanceof Activity)) {
            ((Activity) titleBar.getContext()).onBackPressed();
        }
    }
}
