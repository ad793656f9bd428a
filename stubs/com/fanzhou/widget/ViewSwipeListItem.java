// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class ViewSwipeListItem extends android.widget.LinearLayout {
    public ViewSwipeListItem(android.content.Context context) {
        super(context);
    }

    public ViewSwipeListItem(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
