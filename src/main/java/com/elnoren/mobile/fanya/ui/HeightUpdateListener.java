/*
 * Drives the class list layout height from an integer animator. Each update sets the layout
 * params' height to the animated value and reassigns the params, which requests a new layout.
 */
package com.elnoren.mobile.fanya.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * 属性Update Listener
 * 用于动画过程中，不断更改classListLayout的高度
 */
class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ClazzListFragment owner;

    HeightUpdateListener(ClazzListFragment clazzListFragment) {
        this.owner = clazzListFragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires the animator to produce Integer values, as an int animator does.
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = owner.classListLayout.getLayoutParams();
        layoutParams.height = val;
        owner.classListLayout.setLayoutParams(layoutParams);
    }
}
