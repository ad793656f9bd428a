package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

/**
 * Checked status listener of the finish setting in the group profile editor
 */
class ProfileFinishCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final GroupProfileEditorActivity activity;

    ProfileFinishCheckedListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        activity.onFinishSettingChanged();
    }

}
