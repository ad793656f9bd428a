// Stand-in for DragSortListView's adapter class, which the served DragSortListView AAR lacks: the
// adapter of a drag-sort list, which says which rows may be dragged (the served list does not ask).
package com.mobeta.android.dslv;

import android.widget.BaseAdapter;

public abstract class DragSortAdapter extends BaseAdapter {
    /** Whether the row at position may be dragged; every row may unless a subclass says no. */
    public boolean isItemDraggable(int position) {
        return true;
    }
}
