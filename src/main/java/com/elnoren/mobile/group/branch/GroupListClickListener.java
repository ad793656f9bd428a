/*
 * Click handler that, for any view it is set on, calls the fragment's openGroupMarket.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class GroupListClickListener implements View.OnClickListener {
    final GroupListFragment fragment;

    GroupListClickListener(GroupListFragment groupListFragment) {
        this.fragment = groupListFragment;
    }

    public final void onClick(View v) {
        this.fragment.openGroupMarket();
    }
}
