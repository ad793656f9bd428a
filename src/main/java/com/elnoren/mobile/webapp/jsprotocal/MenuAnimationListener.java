/*
 * Tracks the menu slide-out by setting the owner's animating flag while it runs. When it ends, it
 * posts DismissMenuRunnable to dismiss the popup and clears the flag.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationListenerAdapter;

class MenuAnimationListener extends AnimationListenerAdapter {
    final ChooseImageHandler owner;

    MenuAnimationListener(ChooseImageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.menuBtns.post(new DismissMenuRunnable(this));
        owner.animating = false;
    }
}
