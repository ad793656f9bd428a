/*
 * Dialog button handler that ignores which button was pressed and calls onDialogConfirmed on the
 * fragment held by the given CourseDialogHolder.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

final class CourseDialogClickListener implements DialogInterface.OnClickListener {
    private final CourseScreenFragment.CourseDialogHolder holder;

    CourseDialogClickListener(CourseScreenFragment.CourseDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.fragment.onDialogConfirmed();
    }
}
