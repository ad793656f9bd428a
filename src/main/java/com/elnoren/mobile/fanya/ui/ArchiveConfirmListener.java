/*
 * Positive-button handler of the archive warning: it ignores the dialog and the button, and passes
 * the stored course item to the parent's fragment through submitClassRemoval.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

/** The archive warning was confirmed: the class is archived (removed from the course's list). */
class ArchiveConfirmListener implements DialogInterface.OnClickListener {
    final CourseActionListener parent;
    final CourseItem item;

    ArchiveConfirmListener(CourseActionListener parent, CourseItem item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.submitClassRemoval(item);
    }
}
