/*
 * BaseAdapter that puts a list of header views ahead of a wrapped adapter's rows. Headers fill
 * positions 0..n-1. Position p >= n maps to wrapped position p - n. For example, with 2 headers,
 * list position 3 is wrapped item 1.
 */
package com.elnoren.mobile.group.module;

import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class HeaderAdapterWrapper extends BaseAdapter {

    /**
     * Keys run 0..size-1 with no gaps, so a header's key is also its list position.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();

    private BaseAdapter adapter;

    public HeaderAdapterWrapper(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // With no wrapped adapter only the headers are counted, which keeps the -1 from
        // getWrappedCount out of the sum.
        return adapter != null ? getHeaderCount() + getWrappedCount() : getHeaderCount();
    }

    @Override
    public Object getItem(int position) {
        if (isHeaderPosition(position)) {
            // The header's own View is returned as its item.
            return headerViews.get(position);
        }
        return adapter.getItem(position - headerViews.size());
    }

    @Override
    public long getItemId(int position) {
        // Headers report id -1; wrapped rows take their ids from the wrapped adapter at the
        // shifted position.
        return isHeaderPosition(position) ? -1 : adapter.getItemId(position - getHeaderCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Headers always return their fixed View and ignore convertView; only wrapped rows take
        // part in recycling.
        return isHeaderPosition(position)
                ? headerViews.get(position)
                : adapter.getView(position - headerViews.size(), convertView, parent);
    }

    /** The list position of the first wrapped item: the count of headers before it. */
    public int getItemOffset() {
        return getHeaderCount();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getWrappedCount() {
        // Returns -1 when no adapter is wrapped, so a caller can tell that case apart from an
        // empty adapter.
        return adapter == null ? -1 : adapter.getCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public void addHeaderView(View headerView) {
        // The key is the current size; removal keeps keys 0..n-1 contiguous, so this key is free.
        headerViews.put(headerViews.size(), headerView);
    }

    public void removeHeaderView(View header) {
        // Compares with equals and removes only the first matching header; a view that is not a
        // header leaves the map unchanged.
        for (int i = 0; i < headerViews.size(); i++) {
            if (headerViews.get(i).equals(header)) {
                // Moves every later header down one key to close the gap. For example, with keys
                // 0:A, 1:B, 2:C, removing B gives 0:A, 1:C, and then the last key 2 is dropped.
                for (int j = i; j < headerViews.size() - 1; j++) {
                    headerViews.put(j, headerViews.get(j + 1));
                }
                headerViews.remove(headerViews.size() - 1);
                return;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Headers do not add a view type because they report the ignore type -1. Without an
        // adapter, 1 is returned because ListView needs at least one type.
        return this.adapter != null ? this.adapter.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is the ignore type, so ListView never sends header views to its recycler or hands
        // them to wrapped rows as convertView.
        return isHeaderPosition(position) ? -1 : this.adapter.getItemViewType(position - getHeaderCount());
    }
}
