// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class LoadMoreFooterView extends android.widget.LinearLayout {
    public LoadMoreFooterView(android.content.Context context) {
        super(context);
    }

    public LoadMoreFooterView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public interface RetryListener {
    }
}
