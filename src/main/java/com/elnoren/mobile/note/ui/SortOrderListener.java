/*
 * Records each single-step swap into the activity's moved positions. Moving 3 to 1, for example,
 * puts 3 to 2 and then 2 to 1.
 */
package com.elnoren.mobile.note.ui;

class SortOrderListener implements GroupSortAdapter.OnItemMovedListener {
    final GroupListInNoteSortCoverActivity activity;

    SortOrderListener(GroupListInNoteSortCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemMoved(int start, int end) {
        activity.movedPositions.put(start, end);
    }
}
