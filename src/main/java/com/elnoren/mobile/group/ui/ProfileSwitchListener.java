/*
 * Forwards each toggle of the switch to the profile editor's onSwitchChanged; which button changed
 * and its new state are not passed on.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

/**
 * Switch toggle listener of the group profile editor
 */
class ProfileSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final GroupProfileEditorActivity activity;

    ProfileSwitchListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        activity.onSwitchChanged();
    }

}
