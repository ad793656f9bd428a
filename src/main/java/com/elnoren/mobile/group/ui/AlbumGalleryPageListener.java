/*
 * Tracks the album gallery's current page. Each page selection records the index on the activity
 * and refreshes its counter for that page.
 */
package com.elnoren.mobile.group.ui;

import android.support.v4.view.ViewPager;

class AlbumGalleryPageListener implements ViewPager.OnPageChangeListener {

    final AlbumGalleryActivity outer;

    AlbumGalleryPageListener(AlbumGalleryActivity outer) {
        this.outer = outer;
    }

    /**
     * Scroll progress and scroll state changes need no handling, so these two callbacks stay
     * empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        outer.selectedIndex = position;
        outer.updateCounter(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
