// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class SlideExpandableListView extends android.widget.ListView {
    public SlideExpandableListView(android.content.Context context) {
        super(context);
    }

    public SlideExpandableListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
