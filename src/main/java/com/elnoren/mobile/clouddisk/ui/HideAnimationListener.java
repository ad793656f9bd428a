/*
 * Animation listener that hides the file manager's overlay as soon as an animation begins.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final FileManagerActivity activity;

    HideAnimationListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
        // Visibility changes at the start, not the end, so the overlay is gone for the whole
        // animation.
        activity.overlayView.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
