/*
 * Starts a system drag from a tab view when the finger goes down. The drag carries the tab
 * button's text as plain-text clip data and uses the touched view as the drag shadow.
 */
package com.elnoren.mobile.chat.widget;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.MotionEvent;
import android.view.View;

class DragStartTouchListener implements View.OnTouchListener {
    final TabNumberView tabView;

    DragStartTouchListener(TabNumberView tabView) {
        this.tabView = tabView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Other touch actions return false, so normal touch handling continues for them.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        TabNumberView.prepareDrag(tabView, view);
        ClipData.Item item = new ClipData.Item(tabView.tabButton.getText());
        view.startDrag(new ClipData(tabView.tabButton.getText(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, item), new View.DragShadowBuilder(view), null, 0);
        return true;
    }
}
