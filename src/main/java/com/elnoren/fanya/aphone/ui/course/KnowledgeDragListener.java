package com.elnoren.fanya.aphone.ui.course;

import com.elnoren.fanya.common.model.Knowledge;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Drop handler for the drag-sort list; drop(from, to) is called with the old and new positions.
 */
class KnowledgeDragListener implements DragSortListView.DropListener {
    final TeacherCourseKnowledgeEditorActivity activity;

    KnowledgeDragListener(TeacherCourseKnowledgeEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void drop(int from, int to) {
        // nothing may be moved onto the first row
        if (from != to && to != 0) {
            activity.editable = true;
            // Removing first and then inserting at to gives the final index the user dropped on.
            Knowledge item = activity.knowledgeList.remove(from);
            activity.knowledgeList.add(to, item);
            activity.adapter.notifyDataSetChanged();
            activity.onOrderChanged();
        }
    }
}
