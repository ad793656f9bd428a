/*
 * Loads the flower count on its own thread and, when refreshNow is set and the fragment has both a
 * flowerHandler and a flowerCount, posts DelayedRefreshTask to run 2000 ms later.
 */
package com.elnoren.mobile.group.branch;

class RefreshThread extends Thread {
    final GroupListFragment fragment;
    final boolean refreshNow;

    RefreshThread(GroupListFragment groupListFragment, boolean refreshNow) {
        this.fragment = groupListFragment;
        this.refreshNow = refreshNow;
    }

    public void run() {
        fragment.flowerCountLoader.load();
        if (refreshNow && this.fragment.flowerHandler != null && this.fragment.flowerCount != null) {
            this.fragment.flowerHandler.postDelayed(new DelayedRefreshTask(this), 2000);
        }
    }
}
