/*
 * Delivers a suppress-tip result to the caller's callback on the handler's thread, skipping
 * delivery when ImageDisplayUtil reports the caller context as invalid.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.util.ImageDisplayUtil;

class SuppressCallbackTask implements Runnable {
    final SuppressTipTask task;
    final boolean result;

    SuppressCallbackTask(SuppressTipTask task, boolean result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (!ImageDisplayUtil.isContextInvalid(task.callerContext)) {
            task.callback.onResult(result);
        }
    }
}
