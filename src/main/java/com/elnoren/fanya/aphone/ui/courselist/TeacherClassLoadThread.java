/*
 * Fetches the course detail for a class on its own thread into AppConfig.currentCourse, then posts
 * TeacherClassLoadRunnable to the UI thread. When the activity is finishing nothing is posted, so
 * loading stays true.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.content.Intent;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;

class TeacherClassLoadThread extends Thread {
    final TeacherClassActivity activity;
    final Clazz clazz;
    final Intent intent;

    TeacherClassLoadThread(TeacherClassActivity activity, Clazz clazz, Intent intent) {
        this.activity = activity;
        this.clazz = clazz;
        this.intent = intent;
    }

    @Override
    public void run() {
        AppConfig.currentCourse = FanyaApi.getCourseDetail(activity, clazz.courseid);
        if (!activity.isFinishing()) {

            activity.runOnUiThread(new TeacherClassLoadRunnable(this));
        }
    }
}
