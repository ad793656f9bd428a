/*
 * Retries the whole load chain, starting again from the group request.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {
    final GroupDetailFragment owner;

    ReloadClickListener2(GroupDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadGroupInfo();
    }
}
