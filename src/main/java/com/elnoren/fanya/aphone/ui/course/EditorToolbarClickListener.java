/*
 * Toolbar click handler for the knowledge editor activity that dispatches on view id: the left
 * button behaves like Back, the right button submits the current order, and any other id is
 * ignored.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.aphone.R;

class EditorToolbarClickListener implements android.view.View.OnClickListener {
    final TeacherCourseKnowledgeEditorActivity activity;

    EditorToolbarClickListener(TeacherCourseKnowledgeEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            activity.onBackPressed();
        } else if (id == R.id.btnRight) {
            activity.submitOrder();
        }
    }
}
