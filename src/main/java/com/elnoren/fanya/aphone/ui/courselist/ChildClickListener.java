/*
 * Opens the class behind a tapped child row of the teacher's expandable list. A position with no
 * class returns false, leaving the click unhandled. Otherwise it builds an intent for
 * CourseKnowledgeActivity with extra "from" set to 1, passes both to the activity's openClass and
 * reports the click as handled.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.elnoren.fanya.aphone.ui.course.CourseKnowledgeActivity;
import com.elnoren.fanya.common.model.Clazz;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final TeacherClassActivity activity;

    ChildClickListener(TeacherClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        Clazz clazz = activity.adapter.getClazz(groupPosition, childPosition);
        if (clazz == null) {
            return false;
        }
        Intent intent = new Intent(activity, CourseKnowledgeActivity.class);
        intent.putExtra("from", 1);
        activity.openClass(clazz, intent);
        return true;
    }
}
