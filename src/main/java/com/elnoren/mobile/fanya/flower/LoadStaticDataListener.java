/*
 * Runs when a statistics task finishes and routes its TDataListNew result to a StaticDataCallback.
 * A result code of 1 passes the member list to onLoaded; anything else goes to onFailure with the
 * server message.
 */
package com.elnoren.mobile.fanya.flower;

import com.elnoren.mobile.fanya.flower.model.MoocStaticData;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataListNew;

/** Turns a MoocStaticDataTask result into the members' statistics or a failure message. */
class LoadStaticDataListener extends BaseAsyncTask {
    final FlowerManager manager;
    final FlowerManager.StaticDataCallback callback;

    LoadStaticDataListener(FlowerManager manager, FlowerManager.StaticDataCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object obj) {
        if (callback == null) {
            return;
        }
        // Unchecked cast: a result of another type throws ClassCastException here instead of
        // reaching onFailure.
        TDataListNew<MoocStaticData> result = (TDataListNew<MoocStaticData>) obj;
        if (result != null && result.getResult() == 1) {
            callback.onLoaded(result.getData());
        } else {
            // A null result is reported with an empty message.
            callback.onFailure(result == null ? "" : result.getMsg());
        }
    }
}
