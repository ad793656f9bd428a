/*
 * Flower callback that redraws the adapter only when tab 2 data changes; other tabs and the
 * load-start event are ignored.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;

/**
 * 花朵更新回调
 */
class FlowerUpdateListener implements FlowerManager.FlowerCallback {

    final ContactsListFragment fragment;

    FlowerUpdateListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged(int tab) {
        if (tab == 2) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadStart() {
        
    }
}
