package com.elnoren.fanya.aphone.ui.courselist;

import android.app.Activity;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;

/**
 * Loads the class's course detail off the UI thread, logs the visit when it succeeds, and hands
 * off to the UI thread.
 */
class OpenClassThread extends Thread {
    final ClassGridFragment fragment;
    final Clazz clazz;

    OpenClassThread(ClassGridFragment fragment, Clazz clazz) {
        this.fragment = fragment;
        this.clazz = clazz;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        AppConfig.currentCourse = FanyaApi.getCourseDetail(activity, clazz.course.id);
        // Nothing more happens if the activity is gone or finishing. In that case loading stays
        // true and the progress view stays visible.
        if (!activity.isFinishing()) {

            if (AppConfig.currentCourse != null) {
                FanyaApi.uploadLog(activity, AppConfig.currentCourse.id, clazz.id);
            }
            activity.runOnUiThread(new OpenClassRunnable(this));
        }
    }
}
