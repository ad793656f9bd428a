/*
 * Delivers a LoadTask's result only while the opener's activity is alive and not finishing. If the
 * task's resource is still the opener's current one, the callback runs; otherwise the current
 * resource is opened the default way.
 */
package com.elnoren.mobile.resource;

class PostResultRunnable implements Runnable {
    final LoadTask task;

    PostResultRunnable(LoadTask task) {

        this.task = task;
    }

    @Override
    public void run() {

        if (task.owner.activity != null && !task.owner.activity.isFinishing()) {
            if (task.owner.sameResource(task.resource, task.owner.currentResource)) {
                task.callback.onResult(task.resource);
            } else {
                task.owner.openResourceDefault(task.owner.currentResource);
            }
        }
    }
}
