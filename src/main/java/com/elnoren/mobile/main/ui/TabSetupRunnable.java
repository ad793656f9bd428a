/*
 * Wraps a tab page's setupTab call in a Runnable, so the caller can post it and have the tab set
 * up later, on whatever thread or queue runs it.
 */
package com.elnoren.mobile.main.ui;

import com.fanzhou.widget.FragmentTabHost;

class TabSetupRunnable implements Runnable {
    final MainTabActivity activity;
    final FragmentTabHost.TabPage tab;

    TabSetupRunnable(MainTabActivity activity, FragmentTabHost.TabPage tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override public void run() {
        tab.setupTab();
    }
}
