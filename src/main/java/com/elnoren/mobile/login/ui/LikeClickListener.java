/*
 * Click handler that sends a vote of 1 for its comment through the fragment's
 * requestValidateComment. DislikeClickListener sends -1.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class LikeClickListener implements View.OnClickListener {
    final UserInfoFragment2 fragment;
    final CommentValudateBean comment;

    LikeClickListener(UserInfoFragment2 fragment, CommentValudateBean comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.requestValidateComment(this.comment, 1);
    }
}
