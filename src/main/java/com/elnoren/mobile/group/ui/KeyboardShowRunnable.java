/*
 * Runs once the keyboard is up. It closes CreateTopicActivity's attach panel if the panel is open,
 * so the panel and the keyboard are never shown together.
 */
package com.elnoren.mobile.group.ui;

/** Once the keyboard is up, the attach panel gives way to it. */
class KeyboardShowRunnable implements Runnable {
    final CreateTopicActivity activity;

    KeyboardShowRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.panelState == CreateTopicActivity.PANEL_STATE_OPEN) {
            activity.closeOperaPanel();
        }
    }
}
