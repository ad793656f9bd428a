/*
 * Hands a tip query's answer to its callback unless ImageDisplayUtil reports the caller's context
 * as invalid.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.util.ImageDisplayUtil;

class TipResultNotifier implements Runnable {
    final TipQueryTask task;
    final boolean result;

    TipResultNotifier(TipQueryTask task, boolean result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (!ImageDisplayUtil.isContextInvalid(task.callerContext)) {
            task.callback.onComplete(result);
        }
    }
}
