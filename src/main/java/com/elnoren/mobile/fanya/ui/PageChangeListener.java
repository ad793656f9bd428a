/*
 * Limits manual swiping in the slide pager to pages the lesson has already reached, using state
 * kept on the fragment. Each scroll-state change stores the state and copies currentPage into
 * previousPage; each selection updates currentPage from the pager.
 */
package com.elnoren.mobile.fanya.ui;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final PptImageFragment fragment;

	PageChangeListener(PptImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffsetPixels is the pixel offset; 0 means the page is at rest.
		if (positionOffsetPixels != 0) {
			// Swiping is switched off while the finger drags; whether the move may stand is
			// decided once the pager settles.
			if (fragment.scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
				fragment.imagePager
						.setCanScroll(false);
			} else if (fragment.scrollState == ViewPager.SCROLL_STATE_SETTLING) {
				if (fragment.previousPage == position) {
					// With maxActiveSort 3, a currentPage of 3 fails 3 < 3, and the pager is sent
					// back to previousPage; the backward branch uses <=, so page 3 would pass
					// there.
					if (fragment.currentPage < fragment.maxActiveSort) { // 向左翻页
						fragment.imagePager
								.setCanScroll(true);
					} else {
						fragment.imagePager.setCurrentItem(
								fragment.previousPage);
					}
				} else if (fragment.previousPage > position) { // 向右翻页
					if (fragment.currentPage <= fragment.maxActiveSort) {
						fragment.imagePager
								.setCanScroll(true);
					} else {
						fragment.imagePager.setCurrentItem(
								fragment.previousPage);
					}
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		fragment.currentPage = fragment.imagePager.getCurrentItem();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		fragment.scrollState = state;
		fragment.previousPage = fragment.currentPage;
	}
}
