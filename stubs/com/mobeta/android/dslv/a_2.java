// Hands on to DragSortListView (served as an AAR): DragSortAdapter under the short names of an
// obfuscated build; b(position) says whether a row may be dragged.
package com.mobeta.android.dslv;

public abstract class a_2 extends DragSortAdapter {
    public boolean b(int position) {
        return true;
    }

    @Override
    public boolean isItemDraggable(int position) {
        return b(position);
    }
}
