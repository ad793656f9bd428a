/*
 * Flow layout for an Android ViewGroup. onMeasure walks the children in order, measures each at
 * its natural size, and starts a new row whenever the next child would cross the right padding.
 * onLayout repeats the same walk to place the children. Both passes must make the same wrap
 * choices, so they share the wrap test and rely on the sizes the first pass stored in each child.
 * The setters change the spacing fields that both passes read, then request a new layout.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its children out in rows, wrapping to the next row when one is full. Text children get the
 * horizontal and vertical padding; children are spaced by the text margin.
 */
public class WordWrapView extends ViewGroup {
    /**
     * Applied as the left and right padding of every TextView child on each measure pass,
     * replacing whatever padding it had before.
     */
    private int paddingHor = 10;
    private int paddingVertical = 4;
    private int textMargin = 8;

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaddingHor(int paddingHor) {
        this.paddingHor = paddingHor;
        requestLayout();
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
        requestLayout();
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the row never wraps, so all children sit on a single row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child instanceof TextView) {
                child.setPadding(paddingHor, paddingVertical, paddingHor, paddingVertical);
            }
            // Children get no size limit, so each reports its natural size; a child wider than the
            // row is not shrunk.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // The x > left padding test keeps a child on an empty row even when it alone is too
            // wide. Example with no padding, width 300, margin 8 and three children 100 wide: x
            // goes 0, 108, 216, and 216 + 100 = 316 > 300 wraps the third.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + textMargin;
                rowHeight = 0;
            }
            x += w + textMargin;
            // used is the furthest x reached, trailing margin included; it becomes the width only
            // when the width was unspecified.
            used = Math.max(used, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // With no visible children this is just the top plus the bottom padding.
        int height = y + rowHeight + getPaddingBottom();
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? used : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + textMargin;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + textMargin;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
