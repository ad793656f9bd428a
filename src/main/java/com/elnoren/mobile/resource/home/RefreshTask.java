/*
 * Runnable that calls the fragment's loadAvatar on whichever thread runs it.
 */
package com.elnoren.mobile.resource.home;

class RefreshTask implements Runnable {
    final UnitHomeFragment fragment;

    RefreshTask(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void run() {
        this.fragment.loadAvatar();
    }
}
