/*
 * Puts page turns under a listener's control. Once a listener is set, the pager intercepts every
 * touch and tracks the gesture itself, and ViewPager's own drag never runs, so pages move only
 * through setCurrentItem after the listener agrees. A gesture that stays within the touch slop
 * counts as a tap; a mostly horizontal one longer than three slops counts as a swipe. Other
 * gestures are consumed and do nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pager whose pages are turned by its {@link OnPageTurnListener}: a swipe asks the listener
 * for the next or previous page and moves only when it agrees (the course screen first steps
 * through the shown activity, and may be waiting for the classroom screen); a tap opens the
 * shown page's activity. Without a listener it is a plain ViewPager.
 */
public class AdjustVIewpager extends ViewPager {

    /** Decides the page turns of an {@link AdjustVIewpager}. */
    public interface OnPageTurnListener {
        /** A swipe to the left: true when the pager is to move to the next page. */
        boolean goToNextPage();

        /** A swipe to the right: true when the pager is to move to the previous page. */
        boolean goToPreviousPage();

        /** A tap on the shown page. */
        void openActiveTopic();
    }

    private OnPageTurnListener pageTurnListener;
    private final int touchSlop;
    /**
     * Where the current gesture started; set on ACTION_DOWN in both onInterceptTouchEvent and
     * onTouchEvent.
     */
    private float downX;
    private float downY;
    /**
     * Becomes true once the finger strays beyond the touch slop on either axis and stays true
     * until the next ACTION_DOWN; on ACTION_UP it decides between tap and swipe.
     */
    private boolean moved;

    public AdjustVIewpager(Context context) {
        this(context, null);
    }

    public AdjustVIewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPageTurnListener(OnPageTurnListener listener) {
        this.pageTurnListener = listener;
    }

    public OnPageTurnListener getOnPageTurnListener() {
        return pageTurnListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pageTurnListener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // The pager takes every gesture so that its pages (web pages among them) can't scroll
        // away from what the listener decided.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            moved = false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pageTurnListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Either axis past the slop marks a move, so even a small diagonal drift stops the
                // gesture from being a tap.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A tap opens the active topic whichever page is shown.
                if (!moved) {
                    pageTurnListener.openActiveTopic();
                } else if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop * 3) {
                    // Worked example with a slop of 16 px: dx = -60 and dy = 20 passes the swipe
                    // test (60 > 20 and 60 > 48) and asks for the next page, while dx = -40 fails
                    // the length test and the gesture does nothing.
                    if (dx < 0) {
                        // The listener is always asked first, even on the last page or with no
                        // adapter. The pager moves only when the listener agrees and a next page
                        // exists.
                        if (pageTurnListener.goToNextPage() && getAdapter() != null
                                && getCurrentItem() + 1 < getAdapter().getCount()) {
                            setCurrentItem(getCurrentItem() + 1);
                        }
                    } else if (pageTurnListener.goToPreviousPage() && getCurrentItem() > 0) {
                        // Likewise for a rightward swipe: the listener is asked even on the first
                        // page, where the pager stays put.
                        setCurrentItem(getCurrentItem() - 1);
                    }
                }
                return true;
            // Cancels and extra pointers are consumed without effect, and moved keeps its value
            // until the next down.
            default:
                return true;
        }
    }
}
