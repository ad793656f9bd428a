// Hands on to DragSortListView (served as an AAR): the adapter of a drag-sort list, which says
// which rows may be dragged.
package com.mobeta.android.dslv;

import android.widget.BaseAdapter;

public abstract class DragSortAdapter extends BaseAdapter {
    /** Whether the row at position may be dragged; every row may unless a subclass says no. */
    public boolean isItemDraggable(int position) {
        return true;
    }
}
