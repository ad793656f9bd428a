/*
 * Finishes a class detail load on the UI thread. It clears the owning list's loading state, then
 * either reports an error or opens the course screen.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.view.View;
import android.widget.Toast;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.fanya.common.AppConfig;

class ClassLoadDoneRunnable implements Runnable {
    final ClassLoadThread loadThread;

    ClassLoadDoneRunnable(ClassLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        loadThread.owner.loadingView.setVisibility(View.GONE);
        // Clearing the flag lets startClassLoad accept the next tap. A null class in the shared
        // config means the detail fetch produced nothing.
        loadThread.owner.isLoading = false;
        if (AppConfig.currentClazz == null) {
            Toast.makeText(loadThread.owner.getActivity(), R.string.error_data, Toast.LENGTH_LONG).show();
        } else {
            TeacherCourseFragment courseFragment = TeacherCourseFragment.newInstance(AppConfig.currentCourse);
            loadThread.owner.fragmentHost.showFragment(courseFragment);
        }
    }

}
