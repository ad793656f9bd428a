/*
 * Renames a chat group off the main thread. The background step builds an update URL from the new
 * name plus the group's current description and member limit, calls it, and on a result of 1
 * reloads the group from the server into the local cache. The post-execute step then either
 * returns the group id with RESULT_FIRST_USER and closes the edit screen, or hides loading and
 * shows the server's error message or a default one.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GroupRenameTask extends AsyncTask {
    private final GroupNameEditActivity activity;
    private final String newName;
    /**
     * Written on the background thread and read in handleResult. It stays null when failure comes
     * from an exception or an empty response.
     */
    private String errorMsg;

    GroupRenameTask(GroupNameEditActivity activity, String newName) {
        this.activity = activity;
        this.newName = newName;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestRename((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

    protected Boolean requestRename(String... params) {
        try {
            EMGroup emGroup = ChatManager.getGroupWithMembers(activity.groupId);
            String url;
            if (emGroup != null) {
                url = UrlBuilder.updateChatGroupsInfoUrl(this.activity.groupId,
                        this.newName, emGroup.getDescription(), emGroup.getMaxUsers());
            } else {
                // Without a cached group, an empty description and a member limit of 2000 are
                // sent.
                url = UrlBuilder.updateChatGroupsInfoUrl(this.activity.groupId,
                        this.newName, "", 2000);
            }
            String response = HttpRequestUtils.getString(url);
            // An empty response counts as failure without an error message.
            if (TextUtils.isEmpty(response)) {
                return false;
            }
            JSONObject result = new JSONObject(response);
            if (result.optInt("result", 0) == 1) {
                // After the server accepts the rename, the group is fetched again and saved so the
                // local cache holds the updated group.
                EMGroup emGroup1 = EMGroupManager.getInstance().getGroupFromServer(this.activity.groupId);
                ChatManager.saveGroup(emGroup1);
                return true;
            } else {
                errorMsg = result.optString("errorMsg");
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void handleResult(Boolean res) {
        super.onPostExecute(res);
        if (res) {
            Intent data = new Intent();
            data.putExtra("imGroupId", this.activity.groupId);
            this.activity.setResult(Activity.RESULT_FIRST_USER, data);
            this.activity.finish();
        } else {
            this.activity.loadingView.setVisibility(View.GONE);
            String errMsg = errorMsg;
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "群组重命名失败";
            }
            ToastUtils.showText(this.activity, errMsg);
        }
    }
}
