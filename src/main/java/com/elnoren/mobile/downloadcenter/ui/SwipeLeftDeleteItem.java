/*
 * Lays out two children side by side, with the second placed just past the right edge, and reveals
 * it by scrolling the whole group left rather than moving the children. Touches pass to the row
 * until a move goes past the touch slop and is more horizontal than vertical. From then on the
 * group takes the gesture, stops the parent from intercepting, and follows the finger between 0
 * and the buttons' width. On release it snaps open or closed with a 200 ms Scroller animation that
 * computeScroll advances frame by frame.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to show its action buttons: its first child is the row, its second
 * child the buttons laid out to the row's right. A swipe past half of the buttons' width opens the
 * row, anything less closes it; the listener hears each step.
 */
public class SwipeLeftDeleteItem extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    private OnSwipeListener listener;
    /**
     * When false, both touch methods fall back so the row behaves like a plain view.
     */
    private boolean canSlide = true;
    /**
     * Set at once by open and close, before any animation ends.
     */
    private boolean open;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Distinguishes a real drag from a tap, so a tap on the row only closes it.
     */
    private boolean dragging;

    public SwipeLeftDeleteItem(Context context) {
        this(context, null);
    }

    public SwipeLeftDeleteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
        if (!canSlide) {
            // Closes without animation, so a row that cannot slide never stays open.
            close(false);
        }
    }

    public boolean isOpen() {
        return open;
    }

    private int menuWidth() {
        // Without a second child the width is 0, so the row cannot slide open.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    public void open(boolean animate) {
        open = true;
        scrollToX(menuWidth(), animate);
        // The listener is told even if the row was already open.
        if (listener != null) {
            listener.onSwipeOpened(this);
        }
    }

    public void close(boolean animate) {
        // onSwipeClosing fires only when the row was open, so closing a closed row is silent.
        if (open && listener != null) {
            listener.onSwipeClosing(this);
        }
        open = false;
        scrollToX(0, animate);
    }

    private void scrollToX(int x, boolean animate) {
        if (animate) {
            // Animates from the current offset; for example, going from 120 to 0 is a dx of -120
            // over 200 ms. invalidate makes the framework call computeScroll.
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
            invalidate();
        } else {
            // A running animation is stopped first, so it cannot pull the row back after the jump.
            scroller.abortAnimation();
            scrollTo(x, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current x and asks for another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The row takes the full width and whatever height the parent allows.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        if (getChildCount() > 1) {
            // The buttons get at most the row's width and exactly the row's height.
            measureChild(getChildAt(1), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The group's height comes from the row alone, so the buttons never make the item taller.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, b - t);
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // Spans width to width plus its own width, so at scroll 0 it lies outside the visible
            // area.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlide) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording the start without intercepting leaves the press to the children, so
                // their clicks still work.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // For example, with a slop of 8, dx -20 and dy 5 start a swipe, while dx -20 and
                // dy 30 leave the gesture to the list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps the list from taking the gesture back as a vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlide) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Returning true when no child took the press keeps the later events coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes lastX minus x positive and opens further. For
                // example, scroll 50, lastX 300 and x 280 give 70, clamped to between 0 and
                // menuWidth.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSwipeReleased(this);
                }
                // With 200-pixel buttons, a release at 120 opens the row and one at 100 or less
                // closes it.
                if (dragging && getScrollX() > menuWidth() / 2) {
                    open(true);
                } else {
                    // onSwipeCancelled is sent only for a row that was not open before the
                    // gesture.
                    if (!open && listener != null) {
                        listener.onSwipeCancelled(this);
                    }
                    close(true);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Hears a row's swipe: released, opened, closing, or given up. */
    public interface OnSwipeListener {
        void onSwipeCancelled(SwipeLeftDeleteItem swipeLayout);

        void onSwipeOpened(SwipeLeftDeleteItem swipeLayout);

        void onSwipeClosing(SwipeLeftDeleteItem swipeLayout);

        void onSwipeReleased(SwipeLeftDeleteItem swipeLayout);
    }
}
