/*
 * Close-button handler for the verification popup that hides the keyboard from the code input and
 * then dismisses the chapter popup.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

class VerifyCloseListener implements android.view.View.OnClickListener {
    final StudentCourseFragment dialog;

    VerifyCloseListener(StudentCourseFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hideKeyboard(dialog.verifyCodeInput);
        dialog.chapterPopup.dismiss();
    }

}
