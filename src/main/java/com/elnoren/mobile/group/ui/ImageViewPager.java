/*
 * A ViewPager that can ignore touch paging. It drops the IllegalArgumentException the base touch
 * handling throws.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the image viewers. Paging by touch can be switched off ({@link #setCanScroll},
 * {@link #setNoTouch}), for instance while an image is zoomed; the touch errors that zoomable
 * pages cause in a pager are swallowed.
 */
public class ImageViewPager extends ViewPager {

    /**
     * Paging is on by default. setCanScroll and setNoTouch both write this one flag, so whichever
     * is called last wins.
     */
    private boolean canScroll = true;

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setNoTouch(boolean noTouch) {
        this.canScroll = !noTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            // Returning false without calling super means the pager neither steals the gesture
            // from the page nor starts a swipe.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
