/*
 * Click handler for the Confirm button of the lesson delete dialog. It holds the fragment and the
 * chosen lesson, and on click asks the fragment to start deleting that lesson.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.TeachClass;

class DeleteLessonConfirmListener implements DialogInterface.OnClickListener {

    final LessonListFragment fragment;
    final TeachClass teachClass;

    DeleteLessonConfirmListener(LessonListFragment fragment, TeachClass teachClass) {
        this.fragment = fragment;
        this.teachClass = teachClass;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteLesson(teachClass);
    }

}
