/*
 * Finishes the collapse of the owner fragment's class list. When the animation ends, it resets the
 * class chat label colour and hides the list layout; start, cancel and repeat do nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.animation.Animator;
import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 折叠动画结束监听器
 */
class CollapseEndListener implements Animator.AnimatorListener {

    final ClazzListFragment owner;

    CollapseEndListener(ClazzListFragment clazzListFragment) {
        this.owner = clazzListFragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.classChatText.setTextColor(
                owner.activity.getResources().getColor(R.color.color_333333)
        );
        // Hiding happens only at the end, so the list stays visible while its height shrinks.
        owner.classListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
