/*
 * A click opens the group detail screen for the group of the topic shown in the fragment.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.branch.GroupDetailLauncher;

class GroupInfoClickListener implements View.OnClickListener {

    final TopicBodyFragment outer;

    GroupInfoClickListener(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a topic with a group is present, so no null group is passed to the
        // launcher.
        if (outer.topic != null && outer.topic.getGroup() != null) {
            GroupDetailLauncher.openGroupDetail(outer.getActivity(), outer.topic.getGroup());
        }
    }
}
