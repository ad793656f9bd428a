/*
 * File-pick callback that passes the returned string to uploadCourseData on the owner fragment of
 * the originating PickFileListener.
 */
package com.elnoren.fanya.aphone.ui.course;

class ImportFileCallback implements TeacherCourseFragment.StringResultListener {
    final PickFileListener listener;

    ImportFileCallback(PickFileListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        listener.owner.uploadCourseData(result);
    }

}
