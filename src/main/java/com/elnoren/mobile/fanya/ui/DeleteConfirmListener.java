/*
 * Confirm-button handler for the lesson delete dialog: it keeps the lesson chosen when the dialog
 * was built and passes it to the fragment's deleteLesson, which starts the delete loader.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.Lesson;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final TeachLessonListFragment fragment;
    final Lesson lesson;

    DeleteConfirmListener(TeachLessonListFragment fragment, Lesson lesson) {
        this.fragment = fragment;
        this.lesson = lesson;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.deleteLesson(lesson);
    }
}
