/*
 * Sends taps on a row's author name to launchUserInfo, with the id chosen by reply type when the
 * row was bound.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class UserNameClickListener implements View.OnClickListener {

    final ReplyAdapter adapter;

    final int userId;

    UserNameClickListener(ReplyAdapter adapter, int userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        adapter.launchUserInfo(userId);
    }
}
