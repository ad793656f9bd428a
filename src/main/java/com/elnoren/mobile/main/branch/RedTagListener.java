/*
 * Shows the red badge on the version row when the update checker reports a newer version and hides
 * it otherwise; the start event changes nothing.
 */
package com.elnoren.mobile.main.branch;

import android.view.View;

import com.elnoren.mobile.main.ui.AppUpdateChecker;

class RedTagListener implements AppUpdateChecker.UpdateCallback {
    final PersonCenterFragment personCenter;

    RedTagListener(PersonCenterFragment personCenterFragment) {
        this.personCenter = personCenterFragment;
    }

    @Override
    public void onUpdateStart() {
    }

    @Override
    public void onUpdateResult(boolean hasNewVersion, String url) {
        if (hasNewVersion){
            personCenter.redTagView.setVisibility(View.VISIBLE);
        }else {
            personCenter.redTagView.setVisibility(View.GONE);
        }
    }
}
