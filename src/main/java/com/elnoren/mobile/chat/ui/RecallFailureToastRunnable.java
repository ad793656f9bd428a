/*
 * Shows the recall-failure toast in the activity held by the MessageRecallCallback that posted it.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.util.ToastUtils;

class RecallFailureToastRunnable implements Runnable {

    final MessageRecallCallback task;

    RecallFailureToastRunnable(MessageRecallCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtils.showToast(task.activity, "消息撤回失败!请重试");
    }
}
