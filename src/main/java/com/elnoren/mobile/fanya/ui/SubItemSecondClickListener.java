/*
 * Forwards a click on a sub-row's second action to the adapter's listener as onLoadAttachment,
 * passing the row item and the position fixed at construction.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class SubItemSecondClickListener implements View.OnClickListener {
    final TeacherCourseAdapter adapter;
    final CourseItem item;
    final int position;

    SubItemSecondClickListener(TeacherCourseAdapter adapter, CourseItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onLoadAttachment(item, position);
    }
}
