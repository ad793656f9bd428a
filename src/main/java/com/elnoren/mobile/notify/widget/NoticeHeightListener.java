/*
 * Records the view's height after its first global layout, then unregisters itself, so the height
 * is captured only once.
 */
package com.elnoren.mobile.notify.widget;

import android.view.ViewTreeObserver;

class NoticeHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NoticeBodyView owner;

    NoticeHeightListener(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.height = owner.getHeight();
        owner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
