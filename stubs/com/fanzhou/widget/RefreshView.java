// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class RefreshView extends android.widget.LinearLayout {
    public RefreshView(android.content.Context context) {
        super(context);
    }

    public RefreshView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnRetryListener {
    }
}
