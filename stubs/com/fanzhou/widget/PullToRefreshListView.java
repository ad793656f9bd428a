// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class PullToRefreshListView extends android.widget.ListView {
    public PullToRefreshListView(android.content.Context context) {
        super(context);
    }

    public PullToRefreshListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public interface OnRefreshListener {
    }
}
