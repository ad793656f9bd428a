package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * Click listener for the other setting of the group profile editor
 */
class ProfileOtherClickListener implements View.OnClickListener {

    final GroupProfileEditorActivity activity;

    ProfileOtherClickListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onOtherClick();
    }

}
