/*
 * Formats the course home URL with the fragment's course id and opens it through the shared
 * session, using the fragment's current activity as the context.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.View;

import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.api.ApiUrls;

class CourseDetailClickListener implements View.OnClickListener {
    final TeacherCourseFragment fragment;

    CourseDetailClickListener(TeacherCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.getCourseHomeUrl(), fragment.course.id);
        session.openUrl((Context) fragment.getActivity(), "", 2, url);
    }
}
