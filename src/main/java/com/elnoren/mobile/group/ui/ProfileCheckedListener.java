/*
 * Forwards each checked change to the profile editor's onCheckedSettingChanged; the button and its
 * new state are not passed on.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

/**
 * Checked status listener of the group profile editor
 */
class ProfileCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final GroupProfileEditorActivity activity;

    ProfileCheckedListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        activity.onCheckedSettingChanged();
    }

}
