// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A button of a tab bar: a clickable box that shows its selected state. */
public class TabButton extends RelativeLayout {

    public TabButton(Context context) {
        super(context);
        setClickable(true);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The label: the text of the first text view inside, "" when there is none. */
    public CharSequence getText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof android.widget.TextView) {
                return ((android.widget.TextView) getChildAt(i)).getText();
            }
        }
        return "";
    }
}
