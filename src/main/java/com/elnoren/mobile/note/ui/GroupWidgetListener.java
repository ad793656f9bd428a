/*
 * Widget callback for the fragment. Joining opens the attention list fragment through the host,
 * but only when a host is set. My topics goes straight to the fragment.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.attention.ui.AttentionListFragment;
import com.elnoren.mobile.group.widget.GroupWidget;

class GroupWidgetListener implements GroupWidget.GroupWidgetCallback {
    final GroupListInNoteFragment fragment;

    GroupWidgetListener(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onJoinGroup() {
        if (fragment.fragmentHost != null) {
            AttentionListFragment attentionListFragment = AttentionListFragment.newInstance(true);
            fragment.fragmentHost.showFragment(attentionListFragment);
        }
    }

    @Override
    public void onMyTopics() {
        fragment.openMyTopics();
    }
}
