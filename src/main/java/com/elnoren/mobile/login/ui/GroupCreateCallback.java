/*
 * Shares the fragment's waitingView: it is shown when the task starts and hidden again when the
 * task ends, whatever the outcome.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.task.BaseAsyncTask;

/**
 * Shows the wait view while the contact card is sent to a new chat; GroupCreator hands 1 when it
 * was sent, 0 otherwise.
 */
class GroupCreateCallback extends BaseAsyncTask {

    final UserInfoFragment2 fragment;

    GroupCreateCallback(UserInfoFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        // Reaches the fragment's field directly, so that view must exist before the task starts.
        fragment.waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.waitingView.setVisibility(View.GONE);
    }
}
