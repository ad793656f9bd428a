/*
 * Switches the statistics screen to the progress tab on tap; tapping it while it is already active
 * reloads nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ProgressTabListener implements View.OnClickListener {

    final CourseStatisticsFragment fragment;

    ProgressTabListener(CourseStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.tabIndex != 2) {
            fragment.selectProgressTab();
        }
    }

}
