/*
 * Confirm button: it dismisses the dialog first, then calls the fragment's onClassManagerClick; no
 * member is removed in this class.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * Removing a member of a class chat: the class roster is kept in the class management.
 */
class RemoveMemberConfirmListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;

    RemoveMemberConfirmListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.onClassManagerClick();
    }
}
