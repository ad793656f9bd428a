/*
 * Finishes opening a grid class on the UI thread once OpenClassThread has fetched the course
 * detail into AppConfig.currentCourse. It hides progress and clears loading first, so a failed
 * open can be retried. A null course shows a long error toast. Otherwise the class, with the
 * course attached, becomes AppConfig.currentClazz and is shown through the content host as a
 * StudentCourseFragment.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.view.View;
import android.widget.Toast;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.StudentCourseFragment;
import com.elnoren.fanya.common.AppConfig;

class OpenClassRunnable implements Runnable {
    final OpenClassThread thread;

    OpenClassRunnable(OpenClassThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.fragment.progressView.setVisibility(View.GONE);
        thread.fragment.loading = false;
        if (AppConfig.currentCourse == null) {
            Toast.makeText(thread.fragment.getActivity(),
                    R.string.error_data, Toast.LENGTH_LONG)
                    .show();
        } else {
            AppConfig.currentClazz = thread.clazz;
            AppConfig.currentClazz.course = AppConfig.currentCourse;
            StudentCourseFragment fragment = StudentCourseFragment.newInstance(thread.clazz);
            thread.fragment.contentHost.showFragment(fragment);
        }
    }
}
