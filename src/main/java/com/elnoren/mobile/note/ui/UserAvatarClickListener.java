/*
 * Sends taps on a row's avatar to the adapter's launchUserInfo, with the user id fixed when the
 * row was bound.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class UserAvatarClickListener implements View.OnClickListener {

    final ReplyAdapter adapter;

    final int userId;

    UserAvatarClickListener(ReplyAdapter adapter, int userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        adapter.launchUserInfo(userId);
    }
}
