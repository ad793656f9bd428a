package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * Hides the progress view of the task's fragment when posted from onWelcomeSent.
 */
class HideTipRunnable implements Runnable {

    final SendWelcomeMessageTask task;

    HideTipRunnable(SendWelcomeMessageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // GONE, so the view also gives up its layout space.
        task.owner.progressView.setVisibility(View.GONE);
    }
}
