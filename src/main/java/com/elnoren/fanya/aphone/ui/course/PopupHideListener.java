/*
 * Click handler that only dismisses the given popup window and takes no action on the owning
 * fragment it stores.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;
import android.widget.PopupWindow;

class PopupHideListener implements android.view.View.OnClickListener {
    final TeacherCourseFragment owner;
    final PopupWindow window;

    PopupHideListener(TeacherCourseFragment owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }

}
