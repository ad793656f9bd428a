/*
 * Click handler that reloads the captcha image from the fragment's current captchaUrl so the user
 * can get a new code.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

class VerifyRefreshListener implements android.view.View.OnClickListener {
    final StudentCourseFragment dialog;

    VerifyRefreshListener(StudentCourseFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.loadVerifyImage(dialog.captchaUrl);
    }

}
