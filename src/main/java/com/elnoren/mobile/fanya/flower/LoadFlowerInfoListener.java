/*
 * Adapts a background task's lifecycle to a FlowerInfoCallback: the start of the task becomes
 * onStart and its result becomes onResult with the config's load result. Progress updates are
 * ignored, and a null callback turns every step into a no-op.
 */
package com.elnoren.mobile.fanya.flower;

import com.elnoren.mobile.fanya.flower.model.MoocFlowerConfig;
import com.fanzhou.task.TaskCallback;

/** Tells the caller when the flower settings load starts and how it ended (the load result). */
class LoadFlowerInfoListener implements TaskCallback {
    final FlowerManager manager;
    final FlowerManager.FlowerInfoCallback callback;

    LoadFlowerInfoListener(FlowerManager manager, FlowerManager.FlowerInfoCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onUpdateProgress(Object progress) {
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null) {
            // Any result that is not a MoocFlowerConfig, null included, is reported as 0.
            callback.onResult(result instanceof MoocFlowerConfig ? ((MoocFlowerConfig) result).getLoadResult() : 0);
        }
    }
}
