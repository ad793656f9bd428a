/*
 * Retries only the folder step, reusing the group already loaded.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final GroupDetailFragment owner;

    RetryClickListener(GroupDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadFolders();
    }
}
