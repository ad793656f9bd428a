/*
 * Click handler whose only effect is to make the owning teacher fragment reload its data.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

class SelectionClickListener implements android.view.View.OnClickListener {
    final TeacherCourseFragment owner;

    SelectionClickListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.reloadData();
    }

}
