/*
 * Runs after a delete attempt and passes the result status, with an empty message, to the task's
 * callback. It does nothing when there is no callback or when isDestroyed reports that the caller
 * context is gone.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.util.ImageDisplayUtil;

class ResourceDeleteCallbackTask implements Runnable {

    final ResourceDeleteTask task;

    ResourceDeleteCallbackTask(ResourceDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!ImageDisplayUtil.isDestroyed(task.callerContext))
            if (task.callback != null) {
                task.callback.onComplete(task.result.getStatus(), "");
            }
    }

}
