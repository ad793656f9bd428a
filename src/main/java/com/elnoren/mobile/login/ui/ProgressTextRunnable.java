package com.elnoren.mobile.login.ui;

class ProgressTextRunnable implements Runnable {
    final UserInfoFragment2 fragment;
    final int progress;

    ProgressTextRunnable(UserInfoFragment2 userInfoFragment2, int i) {
        this.fragment = userInfoFragment2;
        this.progress = i;
    }

    @Override
    public void run() {
        // Shows the value as a percentage, e.g. 42 becomes "42%".
        this.fragment.avatarProgressText.setText(this.progress + "%");
    }
}
