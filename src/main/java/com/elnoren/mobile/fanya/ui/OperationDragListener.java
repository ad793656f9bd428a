/*
 * Drag handler set on the operation pager that returns true for each event, so the pager keeps
 * receiving the drag while nothing else happens.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.DragEvent;
import android.view.View;

class OperationDragListener implements View.OnDragListener {
    final MissionOperationFragment fragment;

    OperationDragListener(MissionOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // consume every drag event
        return true;
    }
}
