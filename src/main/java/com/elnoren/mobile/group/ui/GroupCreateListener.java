/*
 * Maps each choice in the create popup menu to a fragment action. Creating a group starts
 * CreateNewGroupActivity, and showing attention pushes an AttentionListFragment through the host.
 * Category and my topics go through the fragment's own methods, and creating a folder opens the
 * folder editor.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;

import com.elnoren.mobile.group.widget.CreatePopupMenu;
import com.elnoren.mobile.attention.ui.AttentionListFragment;

class GroupCreateListener implements CreatePopupMenu.CreatePopupMenuCallback {

    final GroupListFragment2 fragment;

    GroupCreateListener(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateGroup() {
        Intent intent = new Intent(fragment.getActivity(), CreateNewGroupActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onOpenCategory() {
        fragment.openCategory();
    }

    @Override
    public void onShowAttention() {
        // Skipped when the fragment has no host to show the list in.
        if (fragment.fragmentHost != null) {
            AttentionListFragment attentionFragment = AttentionListFragment.newInstance(true);
            fragment.fragmentHost.showFragment(attentionFragment);
        }
    }

    @Override
    public void onCreateFolder() {
        // Passes null, unlike the edit path in GroupItemActionListener, which passes the existing
        // folder.
        fragment.openCreateFolder(null);
    }

    @Override
    public void onShowMyTopics() {
        fragment.openMyTopics();
    }
}
