/*
 * Handles a pick in the statistics screen's class popup. It shows the class name, closes the popup
 * and stores the class id in TeacherCourseFragment.selectedClassId. It then reloads the active tab
 * so its URL uses the new class.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.aphone.ui.course.ClassMenuAdapter;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;

class ClassItemClickListener implements AdapterView.OnItemClickListener {

    final CourseStatisticsFragment fragment;
    final ClassMenuAdapter adapter;

    ClassItemClickListener(CourseStatisticsFragment fragment, ClassMenuAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String className = adapter.getClazz(position).name;
        fragment.classNameView.setText(className);
        fragment.classPopup.dismiss();
        // Must be stored before the reload, because each select method formats its URL from this
        // static field.
        TeacherCourseFragment.selectedClassId = adapter.getClazz(position).id;
        // tabIndex 1, 2 and 3 mean score, progress and visit; any other value reloads nothing.
        if (fragment.tabIndex == 1) {
            fragment.selectScoreTab();
        } else if (fragment.tabIndex == 2) {
            fragment.selectProgressTab();
        } else if (fragment.tabIndex == 3) {
            fragment.selectVisitTab();
        }
    }

}
