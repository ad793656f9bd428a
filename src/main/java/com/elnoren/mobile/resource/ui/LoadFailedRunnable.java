/*
 * Posted when filtering returns null; reruns the fragment's search unless the fragment's state is
 * invalid.
 */
package com.elnoren.mobile.resource.ui;

class LoadFailedRunnable implements Runnable {
    final SubResourceLoadTask task;

    LoadFailedRunnable(SubResourceLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!task.fragment.isStateInvalid()) {
            task.fragment.performSearch();
        }
    }
}
