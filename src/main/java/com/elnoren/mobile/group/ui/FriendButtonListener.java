/*
 * Click handler for the friend button in one praise-list row. It reports the bound user to the
 * adapter's listener as a remove request or an add request, using the friendship state captured
 * when the row was bound.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.PraiseUser;

class FriendButtonListener implements View.OnClickListener {
    final PraiseUserAdapter adapter;
    final boolean isFriend;
    final PraiseUser user;

    FriendButtonListener(PraiseUserAdapter adapter, boolean isFriend, PraiseUser user) {
        this.adapter = adapter;
        this.isFriend = isFriend;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time and may be unset, in which case the click does
        // nothing.
        if (adapter.listener  != null) {
            if (isFriend) {
                adapter.listener.onRemoveFriend(user);
            } else {
                adapter.listener.onAddFriend(user);
            }
        }
    }
}
