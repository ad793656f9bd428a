/*
 * Click handler that swaps the activity's attachMenu fragment into fl_operation;
 * commitAllowingStateLoss allows this even after state was saved.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.aphone.R;

class MissionTabClickListener implements View.OnClickListener {

    final CourseMissionActivity activity;

    MissionTabClickListener(CourseMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_operation, activity.attachMenu).commitAllowingStateLoss();
    }
}
