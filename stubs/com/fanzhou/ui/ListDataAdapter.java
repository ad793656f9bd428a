// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.ui;

import android.content.Context;

import java.util.List;

/** A list adapter over a list of rows (see BaseListAdapter); dataList is that list. */
public abstract class ListDataAdapter<T> extends BaseListAdapter<T> {

    protected final List<T> dataList;

    public ListDataAdapter(Context context, List<T> items) {
        super(context, items);
        dataList = this.items;
    }
}
