/*
 * Popup-item click handler that closes the popup window and then asks the owning fragment to
 * preview its cover, so the popup is gone before previewCover runs.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;
import android.widget.PopupWindow;

class ExportUnitListener implements android.view.View.OnClickListener {
    final TeacherCourseFragment owner;
    final PopupWindow window;

    ExportUnitListener(TeacherCourseFragment owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        this.owner.previewCover();
    }

}
