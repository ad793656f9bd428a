/*
 * Fetches the detail of one tapped class off the UI thread, stores it as the app-wide current
 * class, and posts the finishing step to the UI thread.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.app.Activity;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;

class ClassLoadThread extends Thread {
    final MyClassListFragment owner;
    final Clazz clazz;

    ClassLoadThread(MyClassListFragment owner, Clazz clazz) {
        this.owner = owner;
        this.clazz = clazz;
    }

    @Override
    public void run() {
        Activity activity = owner.getActivity();
        // A fragment that is already detached has no activity, so nothing is fetched and no UI
        // step is posted.
        if (activity == null) {
            return;
        }
        Clazz _clazz = FanyaApi.getClazzDetail(activity, clazz.id);
        AppConfig.currentClazz = _clazz;
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new ClassLoadDoneRunnable(this));
        }
    }

}
