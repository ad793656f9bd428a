/*
 * A GridView whose item long presses can be switched off at any time. setOnItemLongClickListener
 * wraps the caller's listener in one that reads canLongPress on each press. Because of that,
 * setIsCanLongPress also takes effect for a listener that was registered earlier.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items can be long pressed (to start editing them) only while that is allowed.
 */
public class DragGridView extends GridView {
    private boolean canLongPress = true;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanLongPress(boolean canLongPress) {
        this.canLongPress = canLongPress;
        // Also turns off the view's long-click flag, so the grid itself stops reacting to long
        // presses.
        setLongClickable(canLongPress);
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        // A null listener is passed through unwrapped, which clears the listener.
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is checked first, so while long presses are off the caller's listener
                // is never called and false is returned, leaving the event unconsumed.
                return canLongPress && listener.onItemLongClick(parent, view, position, id);
            }
        });
    }
}
