// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.refresh;

public class PullToRefreshExpandableListView extends PullToRefreshBase<android.widget.ExpandableListView> {
    public PullToRefreshExpandableListView(android.content.Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
