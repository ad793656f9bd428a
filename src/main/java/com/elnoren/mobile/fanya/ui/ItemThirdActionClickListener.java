/*
 * Forwards a click on a course row's third action to the adapter's listener as onStartActivity,
 * for the row item fixed at construction.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ItemThirdActionClickListener implements View.OnClickListener {
    final TeacherCourseAdapter adapter;
    final CourseItem item;

    ItemThirdActionClickListener(TeacherCourseAdapter adapter, CourseItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onStartActivity(item);
    }
}
