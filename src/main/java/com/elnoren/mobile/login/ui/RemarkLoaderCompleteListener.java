/*
 * Turns the raw reply of the remark request into the Result while still on the loader's background
 * thread, so it only fills in status and message and touches no views.
 */
package com.elnoren.mobile.login.ui;

import com.fanzhou.loader.Result;
import com.fanzhou.loader.DataLoader;

import org.json.JSONObject;

/**
 * Reads the answer to the remark change ({"result":1|0,"msg"|"errorMsg":...}) into the result's
 * status and message on the loader's thread.
 */
class RemarkLoaderCompleteListener implements DataLoader.OnCompleteListener {

    final UserRemarkActivity.RemarkLoaderCallbacks callbacks;

    RemarkLoaderCompleteListener(UserRemarkActivity.RemarkLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        String json = result.getRawData();
        // With no raw data the result is left exactly as the loader set it.
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            int status = object.optInt("result");
            result.setStatus(status);
            result.setMessage(status == 1 ? object.optString("msg") : object.optString("errorMsg"));
        } catch (Exception e) {
            result.setStatus(0);
        }
    }
}
