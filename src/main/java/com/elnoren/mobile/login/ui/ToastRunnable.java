/*
 * Main-thread step that closes an avatar upload in UserInfoEditFragment; message may be null,
 * which skips the toast.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.util.ToastUtils;

/**
 * Ends an avatar upload on the main thread: hides the progress, lets the avatar be tapped again,
 * shows the avatar now saved, and tells the outcome.
 */
class ToastRunnable implements Runnable {

    final UserInfoEditFragment fragment;
    final String message;

    ToastRunnable(UserInfoEditFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        // A fragment detached while the upload ran has no views or activity to update, so the task
        // stops here.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.setUploadProgress(View.GONE);
        fragment.avatarView.setClickable(true);
        fragment.loadAvatar();
        if (message != null) {
            ToastUtils.showText(fragment.getActivity(), message);
        }
    }
}
