/*
 * Opens the class popup of the course statistics screen when the class selector is tapped.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ClassMenuClickListener implements View.OnClickListener {

    final CourseStatisticsFragment fragment;

    ClassMenuClickListener(CourseStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showClassMenu();
    }

}
