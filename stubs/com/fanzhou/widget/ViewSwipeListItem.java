// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A list row that slides left to show its options: the first child is the row, the children
 * after it are the options, laid out to its right.
 */
public class ViewSwipeListItem extends LinearLayout {

    private boolean slideable = true;

    public ViewSwipeListItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ViewSwipeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        if (!slideable) {
            close();
        }
    }

    boolean isSlideable() {
        return slideable && getChildCount() > 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The row takes the whole width; the options stay outside it until slid in.
        if (getChildCount() > 0) {
            View row = getChildAt(0);
            row.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, 0, x + child.getMeasuredWidth(), b - t);
            x += child.getMeasuredWidth();
        }
    }

    /** The width of the visible options. */
    int optionsWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                w += getChildAt(i).getMeasuredWidth();
            }
        }
        return w;
    }

    void slideTo(int x) {
        scrollTo(Math.max(0, Math.min(optionsWidth(), x)), 0);
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    void open() {
        slideTo(optionsWidth());
    }

    void close() {
        scrollTo(0, 0);
    }
}
