/*
 * Opens the StatisUserDataView's flower dialog on any click, always passing an empty string and
 * ignoring which view was clicked.
 */
package com.elnoren.mobile.resource.flower;

import android.view.View;

class StatisViewClickListener implements View.OnClickListener {
    final StatisUserDataView statisView;

    StatisViewClickListener(StatisUserDataView statisView) {
        this.statisView = statisView;
    }

    @Override
    public void onClick(View v) {
        statisView.showFlowerDialog("");
    }
}
