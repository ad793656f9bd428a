/*
 * Re-applies the fragment's stored flowerCount through updateFlowerCount; RefreshThread posts it
 * with a 2000 ms delay.
 */
package com.elnoren.mobile.group.branch;

class DelayedRefreshTask implements Runnable {
    final RefreshThread thread;

    DelayedRefreshTask(RefreshThread refreshThread) {
        this.thread = refreshThread;
    }

    public void run() {
        GroupListFragment.updateFlowerCount(thread.fragment, thread.fragment.flowerCount);
    }
}
