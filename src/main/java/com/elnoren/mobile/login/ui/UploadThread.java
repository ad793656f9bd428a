/*
 * Hands the cropped file path to UserInfoEditFragment's handleUploadResponse, on whatever thread
 * runs this Runnable.
 */
package com.elnoren.mobile.login.ui;

/**
 * Uploads the cropped avatar off the main thread.
 */
class UploadThread implements Runnable {

    final UserInfoEditFragment fragment;
    final String filePath;

    UploadThread(UserInfoEditFragment fragment, String filePath) {
        this.fragment = fragment;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        fragment.handleUploadResponse(filePath);
    }
}
