/*
 * Sets the avatar progress label to a percentage, so 42 shows "42%". As a Runnable, it can be
 * posted to a handler.
 */
package com.elnoren.mobile.login.ui;

class ProgressTextRunnable implements Runnable {
    final UserInfoFragment2 fragment;
    final int progress;

    ProgressTextRunnable(UserInfoFragment2 fragment, int progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.fragment.avatarProgressText.setText(this.progress + "%");
    }
}
