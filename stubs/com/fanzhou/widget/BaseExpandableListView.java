// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class BaseExpandableListView extends android.widget.ExpandableListView {
    public BaseExpandableListView(android.content.Context context) {
        super(context);
    }

    public BaseExpandableListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
