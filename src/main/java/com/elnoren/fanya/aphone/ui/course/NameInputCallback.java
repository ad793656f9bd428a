/*
 * Discards the entered text and asks the owning TeacherCourseFragment to show its subject popup.
 */
package com.elnoren.fanya.aphone.ui.course;

/** "Import" asks what to import: the course screen shows its subject or chapter choice. */
class NameInputCallback implements TeacherCourseFragment.StringResultListener {
    final TeacherCourseFragment owner;

    NameInputCallback(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        owner.showSubjectPopup();
    }
}
