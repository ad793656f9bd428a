/*
 * Shows an upload percentage on the avatar label of the task's fragment, so 75 becomes "75%".
 * AvatarUploadTask posts this to the fragment's handler.
 */
package com.elnoren.mobile.login.ui;

class UploadProgressRunnable implements Runnable {
    final AvatarUploadTask task;
    final int progress;

    UploadProgressRunnable(AvatarUploadTask avatarUploadTask, int progress) {
        this.task = avatarUploadTask;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.task.fragment.avatarProgressText.setText(this.progress + "%");
    }
}
