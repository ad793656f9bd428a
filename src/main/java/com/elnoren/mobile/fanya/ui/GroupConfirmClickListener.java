/*
 * Confirm button of the delete-group dialog: passes the group and its list position, captured when
 * the dialog was built, to MissonGroupActivity.requestDeleteGroup, then dismisses the dialog.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.MissionGroup;

class GroupConfirmClickListener implements DialogInterface.OnClickListener {
    final MissonGroupActivity activity;
    final MissionGroup group;
    final int position;

    GroupConfirmClickListener(MissonGroupActivity activity, MissionGroup group, int position) {
        this.activity = activity;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestDeleteGroup(group, position);
        dialog.dismiss();
    }
}
