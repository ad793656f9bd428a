/*
 * Reports an upload's outcome to the task's callback: the status, plus successMessage when it is 1
 * and failureMessage otherwise. Skipped when there is no callback or the caller context is
 * destroyed.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.util.ImageDisplayUtil;

class ResourceUploadCallbackTask implements Runnable {

    final ResourceUploadTask2 task;

    ResourceUploadCallbackTask(ResourceUploadTask2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!ImageDisplayUtil.isDestroyed(task.callerContext))
            if (task.callback != null) {
                task.callback.onComplete(task.result.getStatus(), task.result.getStatus() == 1 ? task.successMessage : task.failureMessage);
            }
    }

}
