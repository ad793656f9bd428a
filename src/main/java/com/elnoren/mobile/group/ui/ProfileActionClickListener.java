package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * Click listener for the action button of the group profile editor
 */
class ProfileActionClickListener implements View.OnClickListener {

    final GroupProfileEditorActivity activity;

    ProfileActionClickListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }

}
