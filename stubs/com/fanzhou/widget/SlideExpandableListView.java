// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * An expandable list whose rows (ViewSwipeListItem) slide left to show their options when
 * swiped, in MODE_SLIDE. One row is open at a time.
 */
public class SlideExpandableListView extends ExpandableListView {

    public static final int MODE_NONE = 0;
    public static final int MODE_SLIDE = 1;

    private int slideMode = MODE_NONE;
    private ViewSwipeListItem opened;
    private ViewSwipeListItem touched;
    private float downX;
    private float downY;
    private boolean sliding;
    private final int slop;

    public SlideExpandableListView(Context context) {
        super(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideMode(int mode) {
        this.slideMode = mode;
        if (mode != MODE_SLIDE) {
            closeSlide();
        }
    }

    /** Closes the open row, as closeSlide does. */
    public void resetSwipe() {
        closeSlide();
    }

    public void reset() {
        closeSlide();
    }

    public void closeSlide() {
        if (opened != null) {
            opened.close();
            opened = null;
        }
    }

    /** Opens the options of the row, when it slides and the list is in MODE_SLIDE; true if it did. */
    boolean openSlide(View row) {
        if (slideMode != MODE_SLIDE || !(row instanceof ViewSwipeListItem) || !((ViewSwipeListItem) row).isSlideable()) {
            return false;
        }
        closeSlide();
        opened = (ViewSwipeListItem) row;
        opened.open();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideMode == MODE_SLIDE) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                int pos = pointToPosition((int) downX, (int) downY);
                View child = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
                touched = child instanceof ViewSwipeListItem && ((ViewSwipeListItem) child).isSlideable()
                        ? (ViewSwipeListItem) child : null;
                if (opened != null && opened != touched) {
                    closeSlide();
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touched != null
                    && Math.abs(ev.getX() - downX) > slop
                    && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                sliding = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (sliding && touched != null) {
            int base = touched == opened ? touched.optionsWidth() : 0;
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                touched.slideTo(base + (int) (downX - ev.getX()));
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                if (touched.getScrollX() > touched.optionsWidth() / 2) {
                    touched.open();
                    opened = touched;
                } else {
                    touched.close();
                    if (opened == touched) {
                        opened = null;
                    }
                }
                sliding = false;
                touched = null;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
