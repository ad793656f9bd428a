/*
 * Popup-item click handler that closes the popup window and then asks the owning fragment to pick
 * an image, so the popup is gone before pickImage runs.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;
import android.widget.PopupWindow;

class ImportUnitListener implements android.view.View.OnClickListener {
    final TeacherCourseFragment owner;
    final PopupWindow window;

    ImportUnitListener(TeacherCourseFragment owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        this.owner.pickImage();
    }

}
