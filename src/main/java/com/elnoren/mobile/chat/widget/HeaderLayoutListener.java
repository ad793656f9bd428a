/*
 * One-shot global-layout listener that copies the header's measured height into headerHeight on
 * the first layout pass. It then unregisters itself, so later layouts leave the value unchanged.
 */
package com.elnoren.mobile.chat.widget;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CourseDetailHeaderView header;

    HeaderLayoutListener(CourseDetailHeaderView header) {
        this.header = header;
    }

    @Override
    public void onGlobalLayout() {
        header.headerHeight = header.getHeight();
        header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
