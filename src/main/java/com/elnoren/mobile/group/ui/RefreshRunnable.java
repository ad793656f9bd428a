/*
 * Runnable that refreshes the topic activity's attachment popup helper, and does nothing while
 * that helper is null.
 */
package com.elnoren.mobile.group.ui;

class RefreshRunnable implements Runnable {

    final CreateTopicActivity activity;

    RefreshRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.attachmentPopupHelper != null) {
            activity.attachmentPopupHelper.refresh();
        }
    }
}
