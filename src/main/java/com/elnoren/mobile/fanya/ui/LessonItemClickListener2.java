/*
 * Item click handler for the lesson list. It reads the tapped row's item as a TeachClass and has
 * the fragment open that lesson's page. The footer row was added without data, so it yields null,
 * which openLessonUrl ignores.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.TeachClass;

class LessonItemClickListener2 implements AdapterView.OnItemClickListener {

    final LessonListFragment fragment;

    LessonItemClickListener2(LessonListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        TeachClass teachClass = (TeachClass) av.getItemAtPosition(position);
        fragment.openLessonUrl(teachClass);
    }

}
