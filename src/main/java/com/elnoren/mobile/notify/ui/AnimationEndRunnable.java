/*
 * When run, reaches through the listener to its activity's addPopup and dismisses it. Whoever
 * posts this runnable decides when that happens.
 */
package com.elnoren.mobile.notify.ui;

/**
 * Dismisses the homework's add menu once its slide-out animation has ended.
 */
class AnimationEndRunnable implements Runnable {

    final HomeWorkAnimationListener listener;

    AnimationEndRunnable(HomeWorkAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.addPopup.dismiss();
    }
}
