package com.elnoren.mobile.group.ui;

import android.view.View;

class ClearLoadingRunnable implements Runnable  {
    final GroupLoadTask owner;
    ClearLoadingRunnable(GroupLoadTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        // Hides the QR image first, then refreshes the switch state from the current fields.
        owner.owner.qrImage.setVisibility(View.GONE);
        if (owner.owner.groupDao) {
            owner.owner.scanHintText.add(null);
        }
        owner.owner.updateVisibleSwitch();
    }
}
