// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class SwipeBackLayout extends android.widget.FrameLayout {
    public SwipeBackLayout(android.content.Context context) {
        super(context);
    }

    public SwipeBackLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
