/*
 * Click handler that sends a vote of -1 for its comment through the fragment's
 * requestValidateComment. LikeClickListener sends the same request with 1.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.elnoren.mobile.group.bean.CommentValudateBean;

class DislikeClickListener implements View.OnClickListener {
    final UserInfoFragment2 fragment;
    final CommentValudateBean comment;

    DislikeClickListener(UserInfoFragment2 fragment, CommentValudateBean commentValudateBean) {
        this.fragment = fragment;
        this.comment = commentValudateBean;
    }

    @Override
    public void onClick(View v) {
        this.fragment.requestValidateComment(this.comment, -1);
    }
}
