/*
 * Reload view click handler: it makes the mission fragment run loadMissions again.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {

    final MissionListFragment2 fragment;

    ReloadClickListener2(MissionListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadMissions();
    }

}
