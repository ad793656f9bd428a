// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.common;

public class SoftKeyboardStatusLayout extends android.widget.FrameLayout {
    public SoftKeyboardStatusLayout(android.content.Context context) {
        super(context);
    }

    public SoftKeyboardStatusLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnStatusChangedListener {
    }

    public interface OnSoftKeyboardListener {
    }
}
