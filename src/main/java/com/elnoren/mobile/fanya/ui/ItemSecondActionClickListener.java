/*
 * Forwards a click on a course row's second action to the adapter's listener as onArchiveClass,
 * for the row item fixed at construction.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ItemSecondActionClickListener implements View.OnClickListener {
    final TeacherCourseAdapter adapter;
    final CourseItem item;

    ItemSecondActionClickListener(TeacherCourseAdapter adapter, CourseItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onArchiveClass(item);
    }
}
