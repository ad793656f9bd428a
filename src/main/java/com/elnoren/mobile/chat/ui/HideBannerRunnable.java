/*
 * Hides the owner task's banner; unlike the close listener, it records no conversation id.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class HideBannerRunnable implements Runnable {
    final UnfinishedActivityTask owner;

    HideBannerRunnable(UnfinishedActivityTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.banner.container.setVisibility(View.GONE);
    }
}
