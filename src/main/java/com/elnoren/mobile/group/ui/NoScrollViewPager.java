/*
 * A ViewPager whose touch handling can be switched off at run time: while the flag is set it
 * neither intercepts nor consumes touches, so a swipe never starts a drag. Page changes made
 * through the pager's own methods are not affected.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager whose pages can be kept from turning by a swipe ({@link #setNoScroll}); tabs still turn them. */
public class NoScrollViewPager extends ViewPager {

    /**
     * False by default, so the pager swipes like a plain ViewPager until told otherwise.
     */
    private boolean noScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before super, so while noScroll is set the children still receive every
        // touch and the pager never begins dragging.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
