// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class Switch extends android.widget.CompoundButton {
    public Switch(android.content.Context context) {
        super(context);
    }

    public Switch(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

}
