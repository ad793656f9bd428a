package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * Click listener for the back button of the group message page
 */
class BackClickListener implements View.OnClickListener {

    final GroupMessageFragment fragment;

    BackClickListener(GroupMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }

}
