/*
 * Dialog click handler that, whatever button index it receives, runs the confirm action of the
 * fragment's course list view and then dismisses the confirm dialog given at construction.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final CourseResourceFragment fragment;
    final ConfirmDialog dialog;

    ConfirmDeleteListener(CourseResourceFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int which) {
        fragment.courseListView.performConfirm();
        dialog.dismiss();
    }
}
