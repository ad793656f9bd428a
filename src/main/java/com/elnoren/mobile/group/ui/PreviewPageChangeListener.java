/*
 * Keeps AlbumPreviewActivity's current index in step with the pager; only page selection matters,
 * the scroll callbacks are left empty.
 */
package com.elnoren.mobile.group.ui;

import android.support.v4.view.ViewPager;

/** The page shown is the picture whose check box and count the preview shows. */
class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {
    final AlbumPreviewActivity activity;

    PreviewPageChangeListener(AlbumPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the refresh calls, so anything reading currentIndex during them already
        // sees the new page.
        activity.currentIndex = position;
        activity.updateChecked(position);
        activity.updateSelectedCount();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
