/*
 * Saves a change of the push switch through GroupManager for the editor's group.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.branch.GroupManager;

/**
 * Toggle listener for receiving the messages of the group
 */
class PushToggleListener implements CompoundButton.OnCheckedChangeListener {

    final JoinStateCallback joinState;

    PushToggleListener(JoinStateCallback joinState) {
        this.joinState = joinState;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The switch is disabled while the save runs. A checked switch means not receiving, so the
        // value is inverted, and PushToggleCallback reports back when the save ends.
        joinState.activity.pushSwitch.setEnabled(false);
        GroupManager.getInstance(joinState.activity).setReceiveMessage(
                joinState.activity,
                joinState.activity.group.getId() ,
                !isChecked,
                new PushToggleCallback(this));
    }

}
