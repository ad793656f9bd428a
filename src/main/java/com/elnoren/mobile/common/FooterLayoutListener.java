/*
 * One-shot layout listener on the footer: it removes itself on the first global layout and does
 * nothing more.
 */
package com.elnoren.mobile.common;

import android.view.ViewTreeObserver;

class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoadMoreFooter footer;

    FooterLayoutListener(LoadMoreFooter footer) {
        this.footer = footer;
    }

    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        // 移除监听器
        footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
