/*
 * Runs buildRequestParams on its own thread and hands the params to submitRequest through the
 * activity's handler.
 */
package com.elnoren.mobile.login.ui;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Works out the remark and tag changes off the main thread, then sends them from the main thread.
 */
class SubmitRemarkThread extends Thread {

    final UserRemarkActivity activity;

    SubmitRemarkThread(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<NameValuePair> params = activity.buildRequestParams();
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                // The activity may have begun to close while the params were built; then nothing
                // is sent.
                if (!activity.isFinishing()) {
                    activity.submitRequest(params);
                }
            }
        });
    }
}
