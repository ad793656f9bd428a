/*
 * Click listener that opens the fragment's group list through openGroupList; the clicked view
 * itself is not used.
 */
package com.elnoren.mobile.group.module;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final GroupDynamicFragment owner;

    RefreshClickListener(GroupDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openGroupList();
    }
}
