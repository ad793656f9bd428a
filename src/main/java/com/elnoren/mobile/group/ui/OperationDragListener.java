package com.elnoren.mobile.group.ui;

import android.view.DragEvent;
import android.view.View;

/**
 * Drag listener that returns true for every drag event it receives and does nothing else.
 */
class OperationDragListener implements View.OnDragListener {

    final AttachMenuFragment pager;

    OperationDragListener(AttachMenuFragment pager) {
        this.pager = pager;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        return true;
    }
}
