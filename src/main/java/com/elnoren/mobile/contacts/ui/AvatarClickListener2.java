/*
 * Click listener that forwards a clicked view to ContactSelectActivity.handleClick, but only while
 * the activity's sortType is not 0.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class AvatarClickListener2 implements View.OnClickListener {

    ContactSelectActivity fragment;

    AvatarClickListener2(ContactSelectActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 按加入时间排序时不处理
        if (fragment.sortType != 0) {
            fragment.handleClick(v);
        }
    }
};
