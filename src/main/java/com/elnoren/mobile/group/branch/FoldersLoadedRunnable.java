/*
 * Runs on the fragment's handler, building folder tabs from the loaded list and then hiding the
 * loading view.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import java.util.List;

class FoldersLoadedRunnable implements Runnable {
    final GroupDetailFragment owner;
    final List data;

    FoldersLoadedRunnable(GroupDetailFragment owner, List data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        owner.setupFolderTabs(data);
        owner.loadingView.setVisibility(View.GONE);
    }
}
