package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * Click listener for the back button of the group profile editor
 */
class ProfileBackClickListener implements View.OnClickListener {

    final GroupProfileEditorActivity activity;

    ProfileBackClickListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
