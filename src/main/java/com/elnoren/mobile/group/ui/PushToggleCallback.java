/*
 * Ends a push setting save. Unless the editor activity is finishing, it calls onPushSettingSaved,
 * reaching the activity through the toggle and its join state callback.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.GroupManager;

/**
 * Asynchronous callback for enabling/disabling the messages of the group
 */
class PushToggleCallback implements GroupManager.UpdateCallback {

    final PushToggleListener toggle;

    PushToggleCallback(PushToggleListener toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onUpdated(boolean receiveMessage) {
        if (!toggle.joinState.activity.isFinishing()) {
            toggle.joinState.activity.onPushSettingSaved();
        }
    }

}
