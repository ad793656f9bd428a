package com.elnoren.mobile.main.ui;

import android.view.View;
import android.view.animation.Animation;

import com.fanzhou.util.SimpleAnimationListener;

class ViewRemoveAnimationListener extends SimpleAnimationListener {
    final MainTabActivity activity;
    final View view;

    ViewRemoveAnimationListener(MainTabActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Removes the animated view from tabHost only once its animation ends, so the animation stays
     * visible until it finishes; the view lets its animation go first, so that it leaves at once
     * and is not kept drawn over the tabs as a view still animating.
     */
    @Override public void onAnimationEnd(Animation animation) {
        view.setAnimation(null);
        activity.tabHost.removeView(view);
    }
}
