/*
 * Click handler that lets a view act as a back button for the praise-user activity by calling its
 * onBackPressed.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final NotePraiseUserActivity activity;

    BackButtonListener(NotePraiseUserActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
