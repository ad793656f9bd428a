/*
 * Shows the result of saving a sort as a toast, on the thread that created the handler. Code 0
 * shows the success text and code 1 the failure text, both sent by SortSaveRunnable. Other codes
 * are ignored.
 */
package com.elnoren.mobile.note.ui;

import android.os.Handler;
import android.os.Message;

import com.fanzhou.util.ToastUtils;

class SortResultHandler extends Handler {
    final GroupListInNoteSortCoverActivity activity;

    SortResultHandler(GroupListInNoteSortCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtils.showToast(activity, "排序成功");
                break;
            case 1:
                ToastUtils.showToast(activity, "排序失败");
                break;
            default:
                break;
        }
    }
}
