/*
 * Posts the members to add on a background thread. After the server accepts, the group is fetched
 * again from the chat SDK and saved locally. The main thread then shows any error and tells the
 * creator's callback 1 or 0.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.List;

/**
 * Adds the selection to an existing group chat on the server; the group is fetched again and the
 * caller told (1 added, 0 not).
 */
class EnterGroupTask extends AsyncTask<String, Void, String> {
    final GroupCreator owner;
    final String url;
    final List<NameValuePair> pairs;
    final String groupId;

    EnterGroupTask(GroupCreator owner, String url, List<NameValuePair> pairs, String groupId) {
        this.owner = owner;
        this.url = url;
        this.pairs = pairs;
        this.groupId = groupId;
    }

    @Override
    protected void onPreExecute() {
        if (owner.callback != null) {
            owner.callback.onPreExecute();
        }
    }

    /** Null when added, else why not. */
    @Override
    protected String doInBackground(String... params) {
        // A null or malformed reply makes the JSON parse throw. The general catch turns that into
        // the fixed failure text.
        String response = HttpRequestUtils.post(url, pairs);
        try {
            JSONObject json = new JSONObject(response);
            // Any code other than 1 is a failure. The server's errorMsg is shown when it has one.
            if (json.optInt("result") != 1) {
                String error = json.optString("errorMsg");
                return TextUtils.isEmpty(error) ? "添加成员失败" : error;
            }
            // The refetch runs only after the server accepted, so the saved group includes the new
            // members.
            EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
            ChatManager.saveGroup(group);
            return null;
        } catch (EaseMobException e) {
            return null;
        } catch (Exception e) {
            return "添加成员失败";
        }
    }

    @Override
    protected void onPostExecute(String error) {
        // Skips the toast and the callback once the activity is finishing.
        if (ImageDisplayUtil.isActivityFinishing(owner.context)) {
            return;
        }
        if (error != null) {
            ToastUtils.show(owner.context, error);
        }
        if (owner.callback != null) {
            // A null error means added (1). Any message means not added (0).
            owner.callback.onPostExecute(error == null ? 1 : 0);
        }
    }
}
