/*
 * Folder-pick callback that passes the returned string to uploadChapterData on the fragment
 * reached through the originating PickFolderListener.
 */
package com.elnoren.fanya.aphone.ui.course;

class ExportFileCallback implements TeacherCourseFragment.StringResultListener {
    final PickFolderListener listener;

    ExportFileCallback(PickFolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(String result) {
        listener.owner.uploadChapterData(result);
    }

}
