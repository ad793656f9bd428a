/*
 * Edit-tap listener for one friend-group row. At click time it passes its group to the adapter's
 * listener through onEdit, or does nothing when no listener is set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.FriendGroup;

class FriendGroupEditListener implements View.OnClickListener {
    final FriendGroupAdapter adapter;
    final FriendGroup group;

    FriendGroupEditListener(FriendGroupAdapter adapter, FriendGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onEdit(group);
        }
    }
}
