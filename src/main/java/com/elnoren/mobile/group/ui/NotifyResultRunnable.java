/*
 * Carries one outcome code into run(), which closes AddFriendsActivity once: it hides the
 * keyboard, toasts only on success, and returns the code to the caller.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;

import com.fanzhou.util.ToastUtils;

/**
 * Ends the friend request screen on the main thread: result 1 (the request went out, or the user
 * is a friend already) with RESULT_OK, 0 (left) and -1 (failed) with RESULT_CANCELED; the result
 * goes back as "result".
 */
class NotifyResultRunnable implements Runnable {
    final AddFriendsActivity activity;
    final int result;

    NotifyResultRunnable(AddFriendsActivity activity, int result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        // Skips a screen that is already closing, so the toast, the result and finish are not
        // applied to it a second time.
        if (activity.isFinishing()) {
            return;
        }
        activity.hideKeyboard();
        if (result == 1) {
            ToastUtils.showText(activity, "好友请求已发送");
        }
        Intent data = new Intent();
        data.putExtra("result", result);
        // Any code other than 1, including unexpected ones, maps to RESULT_CANCELED; the raw code
        // still travels in the extra for the caller to tell leaving from failing.
        activity.setResult(result == 1 ? AddFriendsActivity.RESULT_OK : AddFriendsActivity.RESULT_CANCELED, data);
        activity.finish();
    }
}
