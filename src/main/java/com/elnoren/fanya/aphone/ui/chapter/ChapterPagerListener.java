package com.elnoren.fanya.aphone.ui.chapter;

import android.support.v4.view.ViewPager;

class ChapterPagerListener implements ViewPager.OnPageChangeListener {

	final ChapterFragment owner;

	ChapterPagerListener(ChapterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int i, float f, int k) {
	}

	@Override
	public void onPageSelected(int i) {
		// Page changes caused by the fragment while it loads or rebuilds pages must not start
		// navigation.
		if (owner.loading) {
			return;
		}
		if(owner.comesFrom == 2){
			if(i!=0 && i!=(owner.pagerHost2.getPagerCount()-1)){
				// The offset (i - 2) * tabWidth keeps the selected tab near the left edge, so page
				// 3 scrolls by one tab width.
				owner.tabScrollView.scrollTo((i - 2) * owner.tabWidth, 0);
			}
		}else{
			// Selecting the firstCard or lastCard sentinel page moves to the previous or next
			// chapter.
			if (i == 0) {
				owner.goToPreviousChapter();
			} else if (i == owner.pagerHost2.getPagerCount() - 1) {
				owner.goToNextChapter();
			}
			owner.tabScrollView.scrollTo((i - 2) * owner.tabWidth, 0);
		}
	}
}
