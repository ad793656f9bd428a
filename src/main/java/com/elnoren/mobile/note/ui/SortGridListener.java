/*
 * On a drop, the sort adapter moves the item and the activity stores the from and to slots. Drag
 * start and drag over events are ignored.
 */
package com.elnoren.mobile.note.ui;

class SortGridListener implements GridView.OnItemDragListener {
    final GroupListInNoteSortCoverActivity activity;

    SortGridListener(GroupListInNoteSortCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart(int number) {

    }

    @Override
    public void onDragOver(int from, int to) {

    }

    @Override
    public void onDrop(int from, int to) {
        activity.sortAdapter.moveItem(from, to);
        activity.fromPosition = from;
        activity.toPosition = to;
    }
}
