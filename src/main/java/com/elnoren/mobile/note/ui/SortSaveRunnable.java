/*
 * Posts the given groups to the url and reads the integer result field from the JSON reply. It
 * then reports through the activity's handler: a value of 1 sends code 0 and closes the activity,
 * and any other value sends code 1.
 */
package com.elnoren.mobile.note.ui;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.fanzhou.util.HttpRequestUtils;

class SortSaveRunnable implements Runnable {
    final GroupListInNoteSortCoverActivity activity;
    final String url;
    final List groups;

    SortSaveRunnable(GroupListInNoteSortCoverActivity activity, String url,
                     List groups) {
        this.activity = activity;
        this.url = url;
        this.groups = groups;
    }

    @Override
    public void run() {
        String result = HttpRequestUtils.post(url, groups);
        try {
            JSONObject obj = new JSONObject(result);
            int cmd = obj.getInt("result");
            if (cmd == 1) {
                activity.handler.sendEmptyMessage(0);
                activity.finish();
            } else {
                activity.handler.sendEmptyMessage(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
