/*
 * Calls toggleChoosePopup(false) when run. The delay comes from how the runnable is posted, since
 * the runnable itself does not wait.
 */
package com.elnoren.mobile.notify.ui;

/**
 * Closes the camera/album menu a moment after a choice was made.
 */
class DismissChooseRunnable implements Runnable {

    final CreateHomeWorkActivity activity;

    DismissChooseRunnable(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleChoosePopup(false);
    }
}
