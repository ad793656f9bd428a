// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class RetryView extends android.widget.LinearLayout {
    public RetryView(android.content.Context context) {
        super(context);
    }

    public RetryView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnRetryListener {
    }
}
