/*
 * Swipes a row left with a ViewDragHelper to show the buttons behind it. onFinishInflate takes the
 * buttons and the row from the inflated children. onLayout places both views from the opened flag
 * and the buttons' measured width. Touch events go to the helper only while draggable is true, and
 * computeScroll keeps a smooth slide running frame by frame. open, close and collapse change
 * opened together with the row's position. updateState sets the flag from where a drag left the
 * row, and the next layout then snaps the row to that state.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A folder row that slides left to show its action buttons: the first child is the buttons (laid
 * out past the right edge), the second the row itself.
 */
public class TopicFolderListItem extends FrameLayout {

    View frontView;
    View backView;
    /** How far the row slides: the width of the buttons. */
    int maxOffset;
    /** Where the buttons sit while the row is closed: the row's right edge. */
    int baseLeft;
    /**
     * Turned off through setCanSlide. While off, touches go to FrameLayout's own handling and the
     * row cannot be dragged.
     */
    boolean draggable = true;
    /**
     * The only input to onLayout's placement. Changing it without a slide or a layout pass leaves
     * the row where it was.
     */
    private boolean opened;
    private boolean edited;
    private final ViewDragHelper dragHelper;

    public TopicFolderListItem(Context context) {
        this(context, null);
    }

    public TopicFolderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper gets this view as its parent and a SwipeDragCallback built with this view.
        dragHelper = ViewDragHelper.create(this, new SwipeDragCallback(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must have exactly this order: the buttons first, then the row. With
        // fewer than two children, the fields stay null and onLayout fails.
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }

    /**
     * Example: width 720 and buttons 240 wide. Closed, the row spans 0 to 720 and the buttons 720
     * to 960, off screen. Open, the row spans -240 to 480 and the buttons 480 to 720.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        maxOffset = backView.getMeasuredWidth();
        baseLeft = width;
        int frontLeft = opened ? -maxOffset : 0;
        frontView.layout(frontLeft, 0, frontLeft + width, height);
        backView.layout(baseLeft + frontLeft, 0, baseLeft + frontLeft + maxOffset, height);
    }

    public void setCanSlide(boolean canSlide) {
        draggable = canSlide;
        // Turning sliding off also shuts an open row at once, so a row cannot stay open while it
        // can no longer be dragged.
        if (!canSlide) {
            collapse(false);
        }
    }

    /** The row's folder is being edited: it slides back. */
    public void setEdited(boolean edited) {
        this.edited = edited;
        if (edited) {
            collapse(true);
        }
    }

    public boolean isEdited() {
        return edited;
    }

    public void open() {
        // smoothSlideViewTo returns true while a slide has started, and the invalidate then drives
        // computeScroll until it settles.
        if (dragHelper.smoothSlideViewTo(frontView, -maxOffset, 0)) {
            postInvalidateOnAnimation();
        }
        // The flag changes at once, before the slide ends, so a layout pass during the slide
        // already places the row open.
        opened = true;
    }

    public void close() {
        if (dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
            postInvalidateOnAnimation();
        }
        opened = false;
    }

    /** Slides the row back over its buttons, at once unless animate. */
    public void collapse(boolean animate) {
        if (animate) {
            close();
        } else {
            // No slide here: clearing the flag and asking for a layout puts the row back at 0 on
            // the next pass.
            opened = false;
            requestLayout();
        }
    }

    /** Notes whether the row stands open once it has moved. */
    void updateState() {
        // The row counts as open once it has passed half the buttons' width. With 240px buttons, a
        // left of -120 or less is open. Integer division rounds an odd width toward zero.
        opened = frontView.getLeft() <= -maxOffset / 2;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the slide one step and asks for the next frame, until the helper
        // reports that it has settled.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The row takes over the gesture from its children only when the helper detects a drag.
        return draggable && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!draggable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view, which the helper needs
        // in order to follow the drag.
        return true;
    }
}
