/*
 * Switches the statistics screen to the score tab on tap; tapping it while it is already active
 * reloads nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ScoreTabListener implements View.OnClickListener {

    final CourseStatisticsFragment fragment;

    ScoreTabListener(CourseStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.tabIndex != 1) {
            fragment.selectScoreTab();
        }
    }

}
