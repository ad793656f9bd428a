/*
 * Tracks the CreateHomeWorkActivity popup animation: popupShowing is true while it runs, and when
 * it ends the follow-up work is posted to the activity's handler.
 */
package com.elnoren.mobile.notify.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationListenerAdapter;

class HomeWorkAnimationListener extends AnimationListenerAdapter {
    final CreateHomeWorkActivity activity;

    HomeWorkAnimationListener(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.popupShowing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end work is queued as a message rather than run inside the animation callback.
        activity.handler.post(new AnimationEndRunnable(this));
        activity.popupShowing = false;
    }
}
