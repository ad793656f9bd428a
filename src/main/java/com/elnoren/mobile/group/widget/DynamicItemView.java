/*
 * Adds a plain header strip above the share feed item, 8 dp tall and full width, exposed so the
 * feed can show, hide or style it.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.view.View;

import com.elnoren.mobile.note.widget.ShareDynamicItemView;

/**
 * A row of the group share feed: the feed item view of the share screens with a header strip above
 * it that the feed can show or hide.
 */
public class DynamicItemView extends ShareDynamicItemView {

    public final View dynamicHeader;

    public DynamicItemView(Context context) {
        super(context);
        dynamicHeader = new View(context);
        // Index 0 puts the strip before the inherited children, so it is always drawn first. At
        // density 2.0 it is 16 px tall.
        addView(dynamicHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (8 * context.getResources().getDisplayMetrics().density)));
    }
}
