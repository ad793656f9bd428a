/*
 * Turns page selections in the chapter pager into chapter navigation and tab-strip scrolling,
 * reading the owning ChapterFragment's loading flag, comesFrom, pager host, scroll view and
 * tabWidth.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.support.v4.view.ViewPager;

class ChapterPagerListener implements ViewPager.OnPageChangeListener {

	final ChapterFragment owner;

	ChapterPagerListener(ChapterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selections fired while pagers are rebuilt are ignored.
		if (owner.loading) {
			return;
		}
		if(owner.comesFrom == 2){
			if(position!=0 && position!=(owner.pagerHost2.getPagerCount()-1)){
				owner.tabScrollView.scrollTo((position - 2) * owner.tabWidth, 0);
			}
		}else{
			if (position == 0) {
				owner.goToPreviousChapter();
			} else if (position == owner.pagerHost2.getPagerCount() - 1) {
				owner.goToNextChapter();
			}
			// Keeps two tabs left of the selected one; position 4 with 432 px tabs scrolls to 864
			// px, and HorizontalScrollView clamps the negative values.
			owner.tabScrollView.scrollTo((position - 2) * owner.tabWidth, 0);
		}
	}
}
