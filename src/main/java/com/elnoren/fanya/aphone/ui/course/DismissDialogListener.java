/*
 * Click handler whose only effect is to make the student fragment load its class data again
 * through loadClazz.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

class DismissDialogListener implements android.view.View.OnClickListener {
    final StudentCourseFragment dialog;

    DismissDialogListener(StudentCourseFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.loadClazz();
    }

}
