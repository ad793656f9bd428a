/*
 * Hides the fragment's loading view; PayQueryTask posts it to the main-thread handler 1.5 seconds
 * after each pay query returns.
 */
package com.elnoren.mobile.pay.ui;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final PayQueryTask task;

    HideLoadingRunnable(PayQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.loadingView.setVisibility(View.GONE);
    }
}
