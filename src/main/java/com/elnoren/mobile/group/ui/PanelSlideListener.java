package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.SlideLayout;

/**
 * Forwards every slide of the SlideLayout to the preview fragment's listener as onPageSlide,
 * ignoring the reported coordinates. Nothing happens when no listener is set.
 */
class PanelSlideListener implements SlideLayout.OnSlideListener {

    final PhotoPreviewFragment fragment;

    PanelSlideListener(PhotoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSlide(View view, float x, float y) {
        if (fragment.listener != null) {
            // 滑动页面切换回调
            fragment.listener.onPageSlide();
        }
    }
}
