package com.elnoren.mobile.group.ui;

import android.view.View;

/** Back on the main thread after the album has loaded: the spinner goes and the grid shows its pictures. */
class ClearLoadingRunnable implements Runnable  {
    final GroupLoadTask owner;
    ClearLoadingRunnable(GroupLoadTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        AlbumFragment fragment = owner.host;
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.loadingView.setVisibility(View.GONE);
        fragment.notifyGridChanged();
        fragment.updateDoneButton();
    }
}
