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
     * visible until it finishes.
     */
    @Override public void onAnimationEnd(Animation animation) {
        activity.tabHost.removeView(view);
    }
}
