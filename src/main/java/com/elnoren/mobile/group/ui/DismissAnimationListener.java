/*
 * Tracks a dismiss animation on the new-group screen. animating is true while it runs, and when it
 * ends the popup dismissal is posted to the content view, so it runs after the current animation
 * callback returns.
 */
package com.elnoren.mobile.group.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationListenerAdapter;

class DismissAnimationListener extends AnimationListenerAdapter {

    final CreateNewGroupActivity activity;
    
    DismissAnimationListener(CreateNewGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        activity.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.contentView.post(new DismissDialogRunnable(this));
        activity.animating = false;
    }
}
