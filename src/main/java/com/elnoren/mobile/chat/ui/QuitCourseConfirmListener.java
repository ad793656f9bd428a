/*
 * Dialog button listener that passes the course id from the fragment's courseInfo to quitCourse,
 * reading it when the button is clicked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * Confirms leaving the course.
 */
class QuitCourseConfirmListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;

    QuitCourseConfirmListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.quitCourse(fragment.courseInfo.getCourseid());
    }
}
