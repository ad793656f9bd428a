package com.elnoren.mobile.common;

import android.view.ViewTreeObserver;

class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoadMoreFooter footer;

    FooterLayoutListener(LoadMoreFooter footer1) {
        footer = footer1;
    }

    /**
     * Runs once, removing itself on the first layout pass.
     */
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        // 移除监听器
        footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
