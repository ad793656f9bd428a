/*
 * Finishes opening a teacher's class on the UI thread. It hides the loading view and clears
 * loading. If no course detail arrived it shows a long error toast; otherwise it sets the class,
 * with the course attached, as AppConfig.currentClazz and starts the intent built by
 * ChildClickListener.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.view.View;
import android.widget.Toast;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;

class TeacherClassLoadRunnable implements Runnable {
    final TeacherClassLoadThread thread;

    TeacherClassLoadRunnable(TeacherClassLoadThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.loadingView.setVisibility(View.GONE);
        thread.activity.loading = false;
        if (AppConfig.currentCourse == null) {
            Toast.makeText(thread.activity,
                    R.string.error_data, Toast.LENGTH_LONG)
                    .show();
        } else {
            AppConfig.currentClazz = thread.clazz;
            AppConfig.currentClazz.course = AppConfig.currentCourse;
            thread.activity.startActivity(thread.intent);
        }
    }
}
