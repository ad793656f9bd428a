/*
 * Click handler that asks the GroupManager for the fragment's context to load the group list in
 * the LoadMode fixed at construction.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class LoadModeClickListener implements View.OnClickListener {
    final GroupListFragment fragment;
    final GroupManager.LoadMode mode;

    LoadModeClickListener(GroupListFragment groupListFragment, GroupManager.LoadMode loadMode) {
        this.fragment = groupListFragment;
        this.mode = loadMode;
    }

    public final void onClick(View v) {
        GroupManager.getInstance(fragment.context).loadGroupList(fragment.context, mode);
    }
}
