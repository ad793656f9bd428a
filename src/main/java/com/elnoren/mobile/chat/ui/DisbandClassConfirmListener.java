/*
 * Starts CourseGroupDetailFragment.disbandClass from whichever dialog button it is set on; the
 * button pressed is not checked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * Confirms dissolving the class.
 */
class DisbandClassConfirmListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;

    DisbandClassConfirmListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.disbandClass();
    }
}
