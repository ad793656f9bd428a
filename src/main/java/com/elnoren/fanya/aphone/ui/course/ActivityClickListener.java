/*
 * Click listener that calls showMenu on the CourseKnowledgeActivity it was built with, whichever
 * view was clicked.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {

    final CourseKnowledgeActivity activity;

    ActivityClickListener(CourseKnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMenu();
    }
}
