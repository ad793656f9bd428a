/*
 * Dialog handler that marks the course activity as waiting for a ppt sync and then refreshes its
 * ppt fragment; the flag is set first, so it is already on while the refresh runs.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.fanya.ui.CourseScreenFragment;

class ConfirmRefreshClickListener implements DialogInterface.OnClickListener {
    final CourseChatActivity activity;

    ConfirmRefreshClickListener(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.pendingSyncPpt = true;
        CourseScreenFragment cFragment = (CourseScreenFragment) this.activity.pptFragment;
        cFragment.refresh();
    }
}
