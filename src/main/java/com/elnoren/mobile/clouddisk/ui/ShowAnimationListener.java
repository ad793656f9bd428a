/*
 * Animation listener that shows the file manager's overlay the moment an animation begins.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final FileManagerActivity activity;

    ShowAnimationListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
        // Setting visibility at the start makes the overlay visible while it animates in.
        activity.overlayView.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
