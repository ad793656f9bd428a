/*
 * Tracks the camera/album menu's slide-out through the activity's chooseShowing flag. The flag is
 * true from the animation's start until its end callback, and the menu is dismissed after that.
 */
package com.elnoren.mobile.notify.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationListenerAdapter;

/**
 * While the camera/album menu slides out, further hide requests are ignored; at the end the menu
 * is dismissed.
 */
class ChoosePopupAnimationListener extends AnimationListenerAdapter {

    final CreateHomeWorkActivity activity;

    ChoosePopupAnimationListener(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.chooseShowing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting the dismiss makes it run on a later turn of the activity's handler, instead of
        // inside this animation callback.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.choosePopup.dismiss();
            }
        });
        // Cleared at once, before the posted dismiss has run.
        activity.chooseShowing = false;
    }
}
