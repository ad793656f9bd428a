/*
 * Handles row clicks in the lesson list: it takes the Lesson at the clicked position from the
 * AdapterView and hands it to the fragment's openLesson, which returns early when that lesson is
 * null.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.Lesson;

class LessonItemClickListener implements AdapterView.OnItemClickListener {
    final TeachLessonListFragment fragment;

    LessonItemClickListener(TeachLessonListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Lesson lesson = (Lesson) adapterView.getItemAtPosition(position);
        fragment.openLesson(lesson);
    }
}
