/*
 * Closes the exam tip popup built in ExamCheckTask when its acknowledge button is tapped; the
 * click does nothing else.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {
    final ExamCheckTask task;
    final PopupWindow dialog;

    DismissClickListener(ExamCheckTask task, PopupWindow dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
