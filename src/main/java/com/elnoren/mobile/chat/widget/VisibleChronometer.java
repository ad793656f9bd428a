package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

// Always reports the window as visible so the chronometer keeps ticking.
public class VisibleChronometer extends Chronometer {

    public VisibleChronometer(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public VisibleChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleChronometer(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Whatever the real visibility is, the base class only ever receives VISIBLE, so it never
        // learns that the window was hidden.
        super.onWindowVisibilityChanged(View.VISIBLE);
    }

}
