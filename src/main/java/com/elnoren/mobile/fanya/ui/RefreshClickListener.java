/*
 * Click handler that asks the teacher course fragment to load its course detail again.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final TeacherCourseFragment fragment;

    RefreshClickListener(TeacherCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadCourseDetail();
    }
}
