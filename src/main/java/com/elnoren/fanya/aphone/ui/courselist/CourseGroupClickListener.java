/*
 * Opens the course screen when a course header is tapped, instead of letting the list expand or
 * collapse that group.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.view.View;
import android.widget.ExpandableListView;

import com.android.common.utils.ClickUtils;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;

class CourseGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MyClassListFragment owner;

    CourseGroupClickListener(MyClassListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (ClickUtils.isFastClick()) {
            return false;
        }
        TeacherCourseFragment courseFragment = TeacherCourseFragment.newInstance(owner.adapter.getCourse(groupPosition));
        owner.fragmentHost.showFragment(courseFragment);

        // Returning true consumes the tap, so the groups that expandAllGroups opened stay open.
        return true;
    }
}
