/*
 * Finishes an avatar upload on UserInfoFragment2. On success it copies the new avatar URL into
 * userProfile. On every path it hides the progress view, makes the avatar clickable again, reloads
 * it, and shows any message.
 */
package com.elnoren.mobile.login.ui;

import com.fanzhou.util.ToastUtils;

class PostUploadRunnable implements Runnable {
    final UserInfoFragment2 fragment;
    final boolean uploadSucceeded;
    final String message;

    PostUploadRunnable(UserInfoFragment2 fragment, boolean uploadSucceeded, String message) {
        this.fragment = fragment;
        this.uploadSucceeded = uploadSucceeded;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.uploadSucceeded) {
            this.fragment.userProfile.setPic(this.fragment.userInfo.getAvatarUrl());
        }
        // 8 is View.GONE.
        this.fragment.setAvatarProgressVisible(8);
        this.fragment.avatarView.setClickable(true);
        this.fragment.loadAvatar();
        // The toast is skipped when there is no message or the fragment is detached from its
        // activity.
        if (this.message != null && this.fragment.isAdded()) {
            ToastUtils.showText(this.fragment.activity, this.message);
        }
    }
}
