/*
 * On each frame of the expand animation, copies the animator's current integer value into the
 * height of the owner's class list layout. It then reapplies the layout params so the view is laid
 * out again.
 */
package com.elnoren.mobile.fanya.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * 动画过程中，更改classListLayout高度的监听器
 */
class ExpandHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ClazzListFragment owner;

    ExpandHeightUpdateListener(ClazzListFragment clazzListFragment) {
        this.owner = clazzListFragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = owner.classListLayout.getLayoutParams();
        layoutParams.height = val;
        owner.classListLayout.setLayoutParams(layoutParams);
    }
}
