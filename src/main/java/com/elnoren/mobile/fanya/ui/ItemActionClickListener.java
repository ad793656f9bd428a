/*
 * Forwards a click on a course row's first action to the adapter's listener as onEnterClass, for
 * the row item fixed at construction.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final TeacherCourseAdapter adapter;
    final CourseItem item;

    ItemActionClickListener(TeacherCourseAdapter adapter, CourseItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onEnterClass(item);
    }
}
