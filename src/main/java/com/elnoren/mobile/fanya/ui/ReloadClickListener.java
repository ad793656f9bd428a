/*
 * Restarts the mission list download when the reload view, shown after a failed load, is tapped.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final MissionListFragment fragment;

    ReloadClickListener(MissionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadMissionList();
    }
}
