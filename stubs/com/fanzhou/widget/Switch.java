// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;

/** An on/off switch. */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
