/*
 * A vertical header holding one MaxHeightListView, exposed as selectedListView so the picker can
 * give it an adapter.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The header of the person picker that lists the persons picked through search.
 */
public class SearchBarView extends LinearLayout {

    public ListView selectedListView;

    public SearchBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        selectedListView = new MaxHeightListView(context);
        // Wrap-content height, so its size comes from MaxHeightListView's own measuring.
        addView(selectedListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
