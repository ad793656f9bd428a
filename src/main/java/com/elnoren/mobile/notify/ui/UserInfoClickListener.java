/*
 * Opens LoginInfoActivity for the user id taken from a reward notice's JSON, using the adapter's
 * context reached through the holder; the id may be empty when the JSON has no uid.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;

class UserInfoClickListener implements View.OnClickListener {
    final NoticeAdapter.NoticeViewHolder holder;
    final String uid;

    UserInfoClickListener(NoticeAdapter.NoticeViewHolder holder, String uid) {
        this.holder = holder;
        this.uid = uid;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.adapter.context, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        holder.adapter.context.startActivity(intent);
    }
}
