/*
 * Lays out adapter views as square cells in a four-column grid with a 4 dp gap. refresh pulls a
 * view for each position from the GridAdapter, reusing the child already at that index. It then
 * binds handlers that pass the cell and its index to whichever listeners are set. onMeasure
 * derives the cell side from the given width, and onLayout places each child by its row and column
 * using that measured size. Listeners are read at tap time, so they can be set before or after the
 * adapter.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The grid of images picked for a topic, notice or homework: square cells, four to a row, filled
 * from its adapter. A tap or long press on a cell reaches the item listeners with the cell's
 * position.
 */
public class TopicGridView extends ViewGroup {

    /**
     * Used by both onMeasure and onLayout, so the two stay in step if it changes.
     */
    private static final int COLUMNS = 4;

    /**
     * The cells of the grid; getView gets the cell's old view, or null, to reuse. An adapter that
     * gives getImageCount instead of getCount has one more cell after its images, the add cell.
     */
    public interface GridAdapter {
        default int getCount() {
            // With only getImageCount given, 3 images make 4 cells, and position 3 is the add
            // cell.
            return getImageCount() + 1;
        }

        default int getImageCount() {
            return getCount();
        }

        /**
         * position runs from 0 to getCount() - 1. Returning convertView keeps the child in place,
         * while any other view replaces it at that index.
         */
        View getView(View convertView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A second listener with the same shape. A tap calls both, the OnItemClickListener first.
     */
    public interface OnGridItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnGridItemLongClickListener {
        /**
         * Returning true consumes the long press, so no click follows it.
         */
        boolean onItemLongClick(View view, int position);
    }

    private GridAdapter adapter;
    private OnItemClickListener itemClickListener;
    private OnGridItemClickListener gridItemClickListener;
    private OnGridItemLongClickListener itemLongClickListener;
    /**
     * Gap in pixels: 4 dp times density, so density 3 gives 12 px. It goes between columns and
     * between rows, never at the outer edges.
     */
    private final int spacing;

    public TopicGridView(Context context) {
        this(context, null);
    }

    public TopicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A null adapter gives a count of 0, so every cell is removed.
     */
    public void setAdpter(GridAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemClickListener(OnGridItemClickListener listener) {
        gridItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnGridItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void notifyDataSetChanged() {
        // The grid does not watch the adapter, so call this after the adapter's data changes.
        refresh();
    }

    /** Rebuilds the cells from the adapter, reusing the views it had. */
    public void refresh() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Positions are walked in order so that child i always belongs to position i.
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View cell = adapter.getView(old, i);
            if (cell != old) {
                if (old != null) {
                    // The old view is removed before adding at the same index, so later indexes
                    // stay aligned.
                    removeViewAt(i);
                }
                addView(cell, i);
            }
            // Handlers are bound again on every refresh because they capture the position, which a
            // reused view may no longer have.
            bindListeners(cell, i);
        }
        // Children left over from a longer earlier count are dropped from the end. For example, 6
        // children and a count of 4 removes indexes 5 and then 4.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        // The row count and therefore the height may have changed.
        requestLayout();
    }

    private void bindListeners(final View cell, final int position) {
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(cell, position);
                }
                if (gridItemClickListener != null) {
                    gridItemClickListener.onItemClick(cell, position);
                }
            }
        });
        cell.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no long-click listener this returns false, so the press is handled
                // normally.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(cell, position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width minus horizontal padding and three gaps, split over four columns, rounded down by
        // integer division and never below 0. With width 1000, no padding and spacing 12: (1000 -
        // 36) / 4 = 241.
        int cellSize = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows round up, so 5 cells give (5 + 3) / 4 = 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Gaps go only between rows. Two rows of 241 with spacing 12 give 494 plus padding, and no
        // cells give padding alone.
        int height = getPaddingTop() + getPaddingBottom() + rows * cellSize + Math.max(0, rows - 1) * spacing;
        // The width is the spec's size whatever its mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // onLayout relies on onMeasure having run. Cell 5 of side 241 with spacing 12 sits in
            // column 1, row 1, at left and top of 253 plus padding.
            int size = cell.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (size + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (size + spacing);
            cell.layout(left, top, left + size, top + size);
        }
    }
}
