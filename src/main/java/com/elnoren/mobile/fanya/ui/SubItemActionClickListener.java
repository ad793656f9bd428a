/*
 * Forwards a click on a sub-row to the adapter's listener as onOpenMissionGroup, passing the row
 * item and the position fixed when this listener was created.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class SubItemActionClickListener implements View.OnClickListener {
    final TeacherCourseAdapter adapter;
    final CourseItem item;
    final int position;

    SubItemActionClickListener(TeacherCourseAdapter adapter, CourseItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onOpenMissionGroup(item, position);
    }
}
