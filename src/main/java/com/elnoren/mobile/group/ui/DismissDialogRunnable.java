/*
 * Runnable that dismisses the new-group activity's popup window, which it reaches through the
 * animation listener that posted it.
 */
package com.elnoren.mobile.group.ui;

class DismissDialogRunnable implements Runnable {

    final DismissAnimationListener animationListener;

    DismissDialogRunnable(DismissAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
        animationListener.activity.popupWindow.dismiss();
    }
}
