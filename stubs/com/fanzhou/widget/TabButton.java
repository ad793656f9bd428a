// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class TabButton extends android.widget.RelativeLayout {
    public TabButton(android.content.Context context) {
        super(context);
    }

    public TabButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
