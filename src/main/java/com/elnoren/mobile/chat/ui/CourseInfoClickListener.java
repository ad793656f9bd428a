/*
 * Click handler that opens the course group detail screen for the current course through the
 * activity, asking for a result under request code 65316.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

class CourseInfoClickListener implements View.OnClickListener {
    final CourseChatActivity activity;
    CourseInfoClickListener(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CourseGroupDetailFragment.class);
        intent.putExtra("courseInfo", CourseChatActivity.currentCourse);
        activity.startFragmentForResult(intent, 65316);
    }
}
