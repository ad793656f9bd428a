package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * Click listener for the reload view that loads the group messages again
 */
class ReloadClickListener implements View.OnClickListener {

    final GroupMessageFragment fragment;

    ReloadClickListener(GroupMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadMessages();
    }

}
