/*
 * Turns the TMsg delivered by AddScoreTask into the two outcomes of
 * FlowerManager.AddScoreCallback: result 1 calls onSuccess, and any other result calls onFailure
 * with the message from the reply. With a null callback both outcomes do nothing.
 */
package com.elnoren.mobile.fanya.flower;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;

class AddScoreTaskListener extends BaseAsyncTask {
    final FlowerManager manager;
    final FlowerManager.AddScoreCallback callback;

    AddScoreTaskListener(FlowerManager flowerManager, FlowerManager.AddScoreCallback scoreCallback) {
        manager = flowerManager;
        callback = scoreCallback;
    }

    @Override public void onPostExecute(Object result) {
        TMsg<String> tMsg = (TMsg<String>) result;
        if (tMsg.getResult() == 1) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            String msg = "";
            if (tMsg != null) {
                msg = tMsg.getMsg();
            }

            if (callback != null) {
                callback.onFailure(msg);
            }
        }
    }
}
