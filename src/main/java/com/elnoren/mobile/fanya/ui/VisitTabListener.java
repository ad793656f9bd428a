/*
 * Switches the statistics screen to the visit tab on tap; tapping it while it is already active
 * reloads nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class VisitTabListener implements View.OnClickListener {

    final CourseStatisticsFragment fragment;

    VisitTabListener(CourseStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.tabIndex != 3) {
            fragment.selectVisitTab();
        }
    }

}
