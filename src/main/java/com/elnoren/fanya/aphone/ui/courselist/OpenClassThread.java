package com.elnoren.fanya.aphone.ui.courselist;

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

    OpenClassThread(ClassGridFragment b1, Clazz clazz) {
        fragment = b1;
        this.clazz = clazz;
    }

    @Override
    public void run() {
        AppConfig.currentCourse = FanyaApi.getCourseDetail(fragment.getActivity(), clazz.course.id);
        // Nothing more happens if the activity is finishing. In that case loading stays true and
        // the progress view stays visible.
        if (!fragment.getActivity().isFinishing()) {

            if (AppConfig.currentCourse != null) {
                FanyaApi.uploadLog(fragment.getActivity(), AppConfig.currentCourse.id, clazz.id);
            }
            fragment.getActivity().runOnUiThread(new OpenClassRunnable(this));
        }
    }
}
