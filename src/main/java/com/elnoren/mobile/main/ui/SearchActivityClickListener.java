/*
 * Forwards any click on its view to the search activity's onCancelClick, so the view it is
 * attached to acts as the cancel control.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;

class SearchActivityClickListener implements View.OnClickListener {
    final MineSearchActivity activity;

    SearchActivityClickListener(MineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCancelClick();
    }
}
