/*
 * Passes the toolbar's measured height to the topic body header once a layout pass has run.
 */
package com.elnoren.mobile.group.ui;

import android.view.ViewTreeObserver;

class TitleBarHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TopicBodyFragment outer;

    TitleBarHeightListener(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this runs once; otherwise each later layout pass would call it again.
        outer.toolbarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int height = outer.toolbarView.getMeasuredHeight();
        outer.topicBodyHeader.setMainTitleBarHeight(height);
    }
}
