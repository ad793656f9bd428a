// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Wraps a screen's content; a swipe to the right from its left edge calls the swipe-back listener. */
public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private OnSwipeBackListener listener;
    private boolean forbidSlide;
    private float downX = -1;
    private float downY;
    private int edge;
    private int slop;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the edge width and the distance a swipe must go. */
    public void init() {
        edge = (int) (24 * getResources().getDisplayMetrics().density);
        slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    /** A forbidden slide leaves every touch to the content. */
    public void setForbidSlide(boolean forbidSlide) {
        this.forbidSlide = forbidSlide;
    }

    /** Puts the content inside this layout and returns the layout, for the screen to show. */
    public View attach(View content) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (forbidSlide) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX() <= edge ? ev.getX() : -1;
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX >= 0
                && ev.getX() - downX > slop && Math.abs(ev.getY() - downY) < ev.getX() - downX) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (ev.getX() - downX > getWidth() / 3f && listener != null) {
                listener.onSwipeBack();
            }
            downX = -1;
            return true;
        }
        return downX >= 0 || super.onTouchEvent(ev);
    }
}
