// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** An expandable list without the group indicator. */
public class BaseExpandableListView extends ExpandableListView {

    public BaseExpandableListView(Context context) {
        super(context);
        setGroupIndicator(null);
    }

    public BaseExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGroupIndicator(null);
    }
}
