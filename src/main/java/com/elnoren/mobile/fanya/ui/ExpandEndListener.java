/*
 * Animator listener for the expansion in ClazzListFragment. Only the start does any work, and it
 * reads the fragment's classListLayout, classChatText and activity, so those must be set before
 * the animation starts. End, cancel and repeat do nothing, so a cancelled expansion leaves the
 * list visible and highlighted.
 */
package com.elnoren.mobile.fanya.ui;

import android.animation.Animator;
import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 展开动画监听器: the class list is shown when the expansion starts (it grows from zero height),
 * and the class chat entry is highlighted while the list is open.
 */
class ExpandEndListener implements Animator.AnimatorListener {
    final ClazzListFragment owner;

    ExpandEndListener(ClazzListFragment clazzListFragment) {
        this.owner = clazzListFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Made visible at the start rather than the end, so the list can be seen while it grows.
        owner.classListLayout.setVisibility(View.VISIBLE);
        owner.classChatText.setTextColor(owner.activity.getResources().getColor(R.color.blue_0099ff));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
