// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row of page indicators (tabs) of a FragmentPagerHost. */
public class FragmentPagerWidget extends LinearLayout {

    public FragmentPagerWidget(Context context) {
        this(context, null);
    }

    public FragmentPagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
