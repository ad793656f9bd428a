/*
 * Calls updateFlowerView with the fragment's flowerData as it is when the task runs, not as it was
 * when the task was posted.
 */
package com.elnoren.mobile.resource.home;

class DelayedUpdateTask implements Runnable {
    final DelayedRefreshThread thread;

    DelayedUpdateTask(DelayedRefreshThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.fragment.updateFlowerView(thread.fragment.flowerData);
    }
}
