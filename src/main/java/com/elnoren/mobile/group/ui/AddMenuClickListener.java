/*
 * Passes the tapped view itself to the activity's showAddMenu and keeps no state of its own.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** The add button of the group's resources: shows what may be added. */
class AddMenuClickListener implements View.OnClickListener {
    final GroupResourceActivity activity;

    AddMenuClickListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddMenu(v);
    }
}
