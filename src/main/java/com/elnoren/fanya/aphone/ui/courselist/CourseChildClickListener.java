/*
 * Handles taps on a class row under a course. It records that course as the current one and asks
 * the list fragment to load the class detail.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Clazz;
import com.android.common.utils.ClickUtils;

class CourseChildClickListener implements ExpandableListView.OnChildClickListener {
    final MyClassListFragment owner;

    CourseChildClickListener(MyClassListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A tap that comes too soon after the last one is reported as unhandled and changes
        // nothing.
        if (ClickUtils.isFastClick()) {
            return false;
        }
        AppConfig.currentCourse = owner.adapter.getCourse(groupPosition);
        Clazz clazz = owner.adapter.getClazz(groupPosition, childPosition);
        // When the adapter gives no class for this position, the click is left unhandled.
        // Returning true tells the list the tap was consumed.
        if (clazz != null) {
            Intent intent = new Intent(owner.getActivity(), TeacherCourseKnowledgeActivity.class);
            intent.putExtra("from", 1);
            owner.startClassLoad(clazz, intent);

            return true;
        } else {
            return false;
        }
    }
}
