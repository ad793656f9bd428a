/*
 * Routes a delete request from a group row to MissonGroupActivity.confirmDeleteGroup, passing the
 * group and its position unchanged.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.common.model.MissionGroup;

class MissionGroupActionListener implements MissionGroupAdapter.GroupActionListener {
    final MissonGroupActivity activity;

    MissionGroupActionListener(MissonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(MissionGroup group, int position) {
        activity.confirmDeleteGroup(group, position);
    }
}
