/*
 * Sends the title bar's back button through the activity's onBackPressed, so a tap behaves like
 * the system back key.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

/**
 * The title bar's back button closes the readers screen.
 */
class ReadersBackClickListener implements View.OnClickListener {
    final NoticeReadersActivity activity;

    ReadersBackClickListener(NoticeReadersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
