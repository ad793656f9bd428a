/*
 * Posts the group request off the main thread, lets the owning GroupCreator parse the reply, and
 * then on the main thread either opens the group that was made or reports the failure. The owner
 * supplies the parsing, its context and callback, and the follow-up steps, so the task keeps no
 * state beyond the request it was given.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.easemob.chat.EMGroup;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Creates the group chat of a department with the password the user gave, then opens it.
 */
class JoinGroupTask extends AsyncTask<String, Void, TData<EMGroup>> {
    final GroupCreator owner;
    final String url;
    final List<NameValuePair> pairs;
    final String groupName;
    final int mode;
    final String uid;
    final boolean fromName;

    JoinGroupTask(GroupCreator owner, String url, List<NameValuePair> pairs, String groupName, int mode, String uid, boolean fromName) {
        this.owner = owner;
        this.url = url;
        this.pairs = pairs;
        this.groupName = groupName;
        this.mode = mode;
        this.uid = uid;
        this.fromName = fromName;
    }

    @Override
    protected TData<EMGroup> doInBackground(String... params) {
        String response = HttpRequestUtils.post(url, pairs);
        // An empty or missing reply gives null, which onPostExecute treats the same as a refused
        // request.
        return TextUtils.isEmpty(response) ? null : owner.parseGroupResult(response);
    }

    @Override
    protected void onPostExecute(TData<EMGroup> data) {
        // The screen may have closed during the request. Nothing is shown then, and the callback
        // is not told either.
        if (ImageDisplayUtil.isActivityFinishing(owner.context)) {
            return;
        }
        // Only a result of 1 counts as success. A null data, any other result, or a null group all
        // take the failure path.
        EMGroup group = data == null || data.getResult() != 1 ? null : data.getData();
        if (group == null) {
            // The server's error text is shown when it has one; otherwise the fixed fallback text
            // is shown.
            ToastUtils.show(owner.context, data == null || TextUtils.isEmpty(data.getErrorMsg()) ? "密码错误" : data.getErrorMsg());
            if (owner.callback != null) {
                // A failure is reported to the caller as 0.
                owner.callback.onPostExecute(0);
            }
            return;
        }
        // The create command goes out before the chat screen opens.
        owner.sendCreateCommand(group);
        owner.openGroupChat(group);
    }
}
