/*
 * Runs fragment.flowerService.load() off the main thread and, when asked to repeat, schedules a
 * flower view update two seconds later.
 */
package com.elnoren.mobile.resource.home;

class DelayedRefreshThread extends Thread {
    final UnitHomeFragment fragment;
    final boolean isRecursiveRefresh;

    DelayedRefreshThread(UnitHomeFragment unitHomeFragment, boolean isRecursiveRefresh) {
        this.fragment = unitHomeFragment;
        this.isRecursiveRefresh = isRecursiveRefresh;
    }

    @Override
    public void run() {
        // load() runs synchronously on this thread, so the delay below starts only after it
        // returns.
        fragment.flowerService.load();
        if (this.isRecursiveRefresh && fragment.flowerView != null && fragment.flowerData != null) {
            // postDelayed queues the task on the view's UI thread, so updateFlowerView runs there
            // and not on this thread.
            fragment.flowerView.postDelayed(new DelayedUpdateTask(this), 2000L);
        }
    }
}
