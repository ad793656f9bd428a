/*
 * Routes the group widget's two callbacks into the fragment: showing attention opens an
 * AttentionListFragment through the fragment's host, and showing my topics calls the fragment's
 * openMyTopics.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.attention.ui.AttentionListFragment;
import com.elnoren.mobile.group.widget.GroupWidget;

class AttentionCallbackListener implements GroupWidget.GroupWidgetCallback {

    final GroupListFragment2 fragment;

    AttentionCallbackListener(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowAttention() {
        // Does nothing when the fragment has no host to show the list in.
        if (fragment.fragmentHost != null) {
            AttentionListFragment attentionFragment = AttentionListFragment.newInstance(true);
            fragment.fragmentHost.showFragment(attentionFragment);
        }
    }

    @Override
    public void onShowMyTopics() {
        fragment.openMyTopics();
    }
}
