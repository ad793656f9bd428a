/*
 * Removes itself from NoteBodyView's view tree observer on the first global layout, so it runs at
 * most once and does nothing else.
 */
package com.elnoren.mobile.note.widget;

import android.view.ViewTreeObserver;

class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {


    final NoteBodyView outer;

    OneShotLayoutListener(NoteBodyView outer){
        this.outer = outer;
    }
    @Override public void onGlobalLayout() {
        outer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
