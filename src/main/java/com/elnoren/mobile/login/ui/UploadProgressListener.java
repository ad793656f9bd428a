/*
 * Turns the byte count reported during the avatar upload into a percent shown on the main thread.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.upload.ProgressMultipartEntity2;

/**
 * Shows how much of the avatar file is sent, as a percentage of its length.
 */
class UploadProgressListener implements ProgressMultipartEntity2.ProgressListener {

    final UserInfoEditFragment fragment;

    UploadProgressListener(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(long progress) {
        if (fragment.uploadedLength <= 0) {
            return;
        }
        // Example: 30000 of 120000 bytes gives 25; the cap holds it at 100 if more bytes are
        // counted than the length, and a length of 0 or less was skipped above.
        final int percent = (int) Math.min(100, progress * 100 / fragment.uploadedLength);
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.avatarProgressText.setText(percent + "%");
            }
        });
    }
}
