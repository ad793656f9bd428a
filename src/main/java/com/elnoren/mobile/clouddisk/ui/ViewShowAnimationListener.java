/*
 * Animation listener that makes a given view visible when its animation starts. This lets an
 * entering view be seen from the first frame.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.view.View;
import android.view.animation.Animation;

class ViewShowAnimationListener implements Animation.AnimationListener {
    final FileManagerActivity activity;

    final View view;

    ViewShowAnimationListener(FileManagerActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
