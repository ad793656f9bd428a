/*
 * Drives horizontal swiping of a list item's front and back views through ViewDragHelper. Capture
 * is allowed only while item.draggable, and each view's left edge is kept within maxOffset of its
 * rest position. Moving one view shifts the other by the same dx, and the release decides whether
 * the item opens or closes.
 */
package com.elnoren.mobile.group.ui;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class SwipeDragCallback extends ViewDragHelper.Callback {
    final TopicFolderListItem item;

    SwipeDragCallback(TopicFolderListItem item) {
        this.item = item;
    }

    @Override
    public void onViewDragStateChanged(int state) {

    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return item.draggable;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return item.maxOffset;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int delta) {
        // The front view ranges from -maxOffset (fully open) to 0; e.g. with maxOffset 200, a left
        // of -260 becomes -200 and a left of 30 becomes 0.
        if (child == item.frontView) {//frontView
            if (left < -item.maxOffset) {
                left = -item.maxOffset;
            } else if (left > 0) {
                left = 0;
            }
        } else if (child == item.backView) {//backView
            // The back view gets the same travel, between baseLeft - maxOffset and baseLeft.
            if (left < item.baseLeft - item.maxOffset) {
                left = item.baseLeft - item.maxOffset;
            } else if (left > item.baseLeft) {
                left = item.baseLeft;
            }
        }
        return left;
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        if (changedView == item.frontView) {
            item.backView.layout(item.backView.getLeft() + dx, item.backView.getTop(),
                    item.backView.getRight() + dx, item.backView.getBottom());
        } else if (changedView == item.backView) {
            item.frontView.offsetLeftAndRight(dx);
        }
        item.updateState();
        item.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float x, float y) {
        // A release with no horizontal speed opens only past half the travel, e.g. front left -120
        // with maxOffset 200; a leftward fling always opens, and any other release closes.
        if (x == 0 && item.frontView.getLeft() < -item.maxOffset * 0.5f) {
            item.open();
        } else if (x < 0) {
            item.open();
        } else {
            item.close();
        }
    }
}
