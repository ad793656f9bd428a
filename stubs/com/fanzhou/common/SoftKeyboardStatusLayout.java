// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that tells when the soft keyboard shows or hides, from its own height shrinking or
 * growing back by more than a quarter of the screen.
 */
public class SoftKeyboardStatusLayout extends FrameLayout {

    public interface OnStatusChangedListener {
        void onStatusChanged(boolean keyboardShowing);
    }

    public interface OnSoftKeyboardListener {
        void onSoftKeyboardChanged(boolean isShowing);
    }

    private OnStatusChangedListener listener;
    private boolean keyboardShowing;

    public SoftKeyboardStatusLayout(Context context) {
        super(context);
    }

    public SoftKeyboardStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw) {
            return;
        }
        int limit = getResources().getDisplayMetrics().heightPixels / 4;
        boolean showing = oldh - h > limit || (keyboardShowing && h - oldh <= limit);
        if (showing != keyboardShowing) {
            keyboardShowing = showing;
            if (listener != null) {
                listener.onStatusChanged(showing);
            }
        }
    }
}
