/*
 * Runs once the keyboard is down. It hides CreateTopicActivity's keyboard-hide button, and brings
 * the main bottom bar back only while the attach panel is closed, since an open panel takes that
 * space.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** Once the keyboard is down, its hide button goes; without the attach panel the bottom bar comes back. */
class KeyboardHideRunnable implements Runnable {
    final CreateTopicActivity activity;

    KeyboardHideRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideKeyboardButton.setVisibility(View.GONE);
        if (activity.panelState == CreateTopicActivity.PANEL_STATE_CLOSED) {
            activity.mainBottomView.setVisibility(View.VISIBLE);
        }
    }
}
