/*
 * Click listener for the more-members row: each click only calls loadMore on the course chat
 * fragment it was built with.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * The more-members row of the course chat shows the next members.
 */
class LoadMoreClickListener implements View.OnClickListener {
    final CourseGroupDetailFragment fragment;

    LoadMoreClickListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadMore();
    }
}
