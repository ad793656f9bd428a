package com.elnoren.mobile.chat.ui;

class HideBannerRunnable implements Runnable {
    final UnfinishedActivityTask owner;

    HideBannerRunnable(UnfinishedActivityTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.activityBanner.bannerLayout.setVisibility(8);
    }
}
