/*
 * Keeps the tab pair in step with the pager: each time a page is selected, the matching tab is
 * checked, so swiping and tapping end in the same state.
 */
package com.elnoren.mobile.notify.ui;

import android.support.v4.view.ViewPager;

/**
 * Keeps the readers/non-readers tabs on the page that the user swiped to.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final NoticeReadersActivity activity;

    PageChangeListener(NoticeReadersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page 0 checks the read tab; any other position, such as 1, checks the unread tab.
     */
    @Override
    public void onPageSelected(int position) {
        (position == 0 ? activity.readTab : activity.unreadTab).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
