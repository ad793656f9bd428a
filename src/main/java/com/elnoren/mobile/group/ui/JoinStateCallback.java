/*
 * Shows the loaded receive state on the editor's push switch unless the activity is finishing; a
 * checked switch means messages are not received.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.GroupManager;

/**
 * Asynchronous callback telling whether messages of the group are received
 */
class JoinStateCallback implements GroupManager.ReceiveStateCallback {

    final GroupProfileEditorActivity activity;

    JoinStateCallback(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveState(boolean receiveMessage) {
        if (!activity.isFinishing()) {
            activity.pushSwitch.setEnabled(true);
            activity.pushSwitch.setChecked(!receiveMessage);
            // Attached after setChecked, so showing the loaded state does not trigger a save.
            activity.pushSwitch.setOnCheckedChangeListener(new PushToggleListener(this));
        }
    }

}
