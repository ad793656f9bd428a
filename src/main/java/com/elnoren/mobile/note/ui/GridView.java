package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A grid whose items are moved by a long press and a drag to another cell; the listener is told
 * where an item was dropped.
 */
public class GridView extends android.widget.GridView {

    public interface OnItemDragListener {
        void onDragStart(int position);

        void onDragOver(int from, int to);

        void onDrop(int from, int to);
    }

    private OnItemDragListener dragListener;
    private int dragPosition = INVALID_POSITION;
    private int overPosition = INVALID_POSITION;

    public GridView(Context context) {
        super(context);
        init();
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                overPosition = position;
                view.setAlpha(0.5f);
                if (dragListener != null) {
                    dragListener.onDragStart(position);
                }
                return true;
            }
        });
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (position != INVALID_POSITION && position != overPosition) {
                    if (dragListener != null) {
                        dragListener.onDragOver(overPosition, position);
                    }
                    overPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = dragPosition;
                int to = position == INVALID_POSITION ? overPosition : position;
                dragPosition = INVALID_POSITION;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(1f);
                }
                if (ev.getAction() == MotionEvent.ACTION_UP && dragListener != null && from != to) {
                    dragListener.onDrop(from, to);
                }
                return true;
            default:
                return true;
        }
    }
}
