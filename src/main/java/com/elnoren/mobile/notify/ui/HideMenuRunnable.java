/*
 * Calls toggleAddPopup(false) when run. Any delay comes from how it is posted, since the runnable
 * itself does not wait.
 */
package com.elnoren.mobile.notify.ui;

/**
 * Closes the homework's add menu a moment after a tool was tapped.
 */
class HideMenuRunnable implements Runnable {

    final CreateHomeWorkActivity activity;

    HideMenuRunnable(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleAddPopup(false);
    }
}
