package com.elnoren.mobile.chat.ui;

import com.easemob.EMCallBack;

/**
 * Easemob callback that runs the IM login again on success or error.
 */
class ChattingEmCallback implements EMCallBack {
    final ChattingActivity activity;

    ChattingEmCallback(ChattingActivity activity) {
        this.activity = activity;
    }

    public void onSuccess() {
        // Both outcomes start a fresh IM login, with the activity itself receiving the result.
        activity.imManager.loginWithCallBack((EMCallBack) activity);
    }

    public void onError(int code, String message) {
        activity.imManager.loginWithCallBack((EMCallBack) activity);
    }

    public void onProgress(int progress, String status) {
    }
}
