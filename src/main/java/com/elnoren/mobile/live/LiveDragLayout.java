/*
 * Lets one child be dragged by finger inside this frame. onInterceptTouchEvent watches each
 * gesture from its down point and takes it over only once the finger passes the touch slop, so
 * shorter gestures stay taps for the child. onTouchEvent then moves the drag view by translation,
 * clamped to the layout's bounds. Both setDragView and setDragEnable(true) are needed before any
 * drag happens.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the player; while dragging is on (the small window), the drag view follows the finger and
 * stays inside the layout. A tap still reaches the view.
 */
public class LiveDragLayout extends FrameLayout {
    private View dragView;
    private boolean dragEnable;
    /**
     * Reset on each down, set by the move that crosses the slop, and cleared on up or cancel.
     */
    private boolean dragging;
    /**
     * Holds the down point until the drag starts, then the last handled move.
     */
    private float lastX;
    private float lastY;
    /**
     * Distance in pixels a finger may move before the gesture counts as a drag.
     */
    private final int touchSlop;

    public LiveDragLayout(Context context) {
        this(context, null);
    }

    public LiveDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    /** Turning dragging off puts the view back where the layout placed it. */
    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
        if (!dragEnable && dragView != null) {
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!dragEnable || dragView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastX = event.getX();
                lastY = event.getY();
                // Not taking the down lets the child receive it, so a tap still works.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Either axis past the slop counts. With a slop of 24 px, a move of 30 px right
                // starts a drag. Once true it stays true, the child gets a cancel, and the rest of
                // the gesture comes to onTouchEvent.
                if (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view of the player took (outside it) goes on to the page below.
        if (!dragEnable || dragView == null || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Interception never updated lastX and lastY, so the first handled move measures from
            // the down point. The view catches up the whole slop distance at once.
            float dx = event.getX() - lastX;
            float dy = event.getY() - lastY;
            lastX = event.getX();
            lastY = event.getY();
            // The limits come from the view's laid-out edges, which keeps it inside the layout.
            // With width 1000, left 600 and right 900, translation stays between -600 and 100.
            float maxX = getWidth() - dragView.getRight();
            float minX = -dragView.getLeft();
            float maxY = getHeight() - dragView.getBottom();
            float minY = -dragView.getTop();
            dragView.setTranslationX(Math.max(minX, Math.min(maxX, dragView.getTranslationX() + dx)));
            dragView.setTranslationY(Math.max(minY, Math.min(maxY, dragView.getTranslationY() + dy)));
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // While dragging is on, every event after the down is consumed here.
        return true;
    }
}
