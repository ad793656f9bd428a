/*
 * Off the main thread, sends the course to the app server as the group's description. If the
 * server accepts it, the course is also written into the SDK's local copy of the group. The
 * callback gets the outcome on the main thread.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.task.TaskCallback;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONObject;

/**
 * Stores the course of a group chat as the group's description on the server; the caller hears
 * whether it went through.
 */
class UpdateGroupTask extends AsyncTask<String, Void, Boolean> {
    final ConversationListManager owner;
    final String groupId;
    final String course;
    final TaskCallback callback;

    UpdateGroupTask(ConversationListManager owner, String groupId, String course, TaskCallback callback) {
        this.owner = owner;
        this.groupId = groupId;
        this.course = course;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the course is sent; the other settings in the URL are null.
        String body = HttpRequestUtils.get(UrlBuilder.updateChatGroupsInfoUrl(groupId, null, course, null));
        try {
            // Saved only when the reply parses as JSON with a result of 1. An empty reply gives
            // false, and a reply that does not parse reaches the catch and also gives false.
            boolean saved = body != null && new JSONObject(body).optInt("result") == 1;
            EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
            // A group this device does not hold is left alone, but the result still reports the
            // server's answer.
            if (saved && group != null) {
                // The local copy reads the new settings at once, as the server now holds them.
                group.setDescription(course);
            }
            return saved;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (callback != null) {
            // The callback is optional.
            callback.onPostExecute(success);
        }
    }
}
