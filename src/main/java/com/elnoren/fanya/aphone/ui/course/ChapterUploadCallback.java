/*
 * Callback that forwards the string result of an asynchronous operation to the owning fragment's
 * uploadChapterData.
 */
package com.elnoren.fanya.aphone.ui.course;

class ChapterUploadCallback implements TeacherCourseFragment.StringResultListener {
    final TeacherCourseFragment owner;

    ChapterUploadCallback(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        this.owner.uploadChapterData(result);
    }

}
