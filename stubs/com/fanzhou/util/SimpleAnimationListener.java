// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.view.animation.Animation;

/** An animation listener whose steps do nothing until overridden. */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
