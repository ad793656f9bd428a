/*
 * Dialog handler that either refreshes the course activity's ppt fragment or closes it, depending
 * on whether the two names given at construction match.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.elnoren.mobile.fanya.ui.CourseScreenFragment;

class ConfirmExitClickListener implements DialogInterface.OnClickListener {
    final CourseChatActivity activity;
    final String firstName;
    final String secondName;

    ConfirmExitClickListener(CourseChatActivity activity, String firstName, String secondName) {
        this.activity = activity;
        this.firstName = firstName;
        this.secondName = secondName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // TextUtils.equals treats two nulls as equal, so two missing names also refresh. Otherwise
        // the bsId is added to the static shownBsIds before the fragment is removed and the draft
        // is sent.
        if (TextUtils.equals(firstName, secondName)) {
            CourseScreenFragment screenFragment = (CourseScreenFragment) activity.pptFragment;
            screenFragment.refresh();
        } else {
            CourseChatActivity.shownBsIds.add(activity.bsId);
            this.activity.removePptFragment(activity.pptFragment);
            this.activity.sendDraft();
        }
    }
}
