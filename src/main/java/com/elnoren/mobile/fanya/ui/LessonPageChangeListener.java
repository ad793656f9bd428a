/*
 * Pager listener that reacts only to page selection. The selected position indexes the fragment's
 * activeList, that activity's id is stored as currentActiveId, and the stored id is passed to
 * onActiveSelected. A position outside activeList makes get throw.
 */
package com.elnoren.mobile.fanya.ui;

import android.support.v4.view.ViewPager;

import com.elnoren.fanya.common.model.LessonActive;

final class LessonPageChangeListener implements ViewPager.OnPageChangeListener {
    private final CourseScreenFragment.LessonPagerHolder holder;

    LessonPageChangeListener(CourseScreenFragment.LessonPagerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        LessonActive active = holder.fragment.activeList.get(position);
        holder.fragment.currentActiveId = active.getId();
        holder.fragment.onActiveSelected(holder.fragment.currentActiveId);
    }

}
