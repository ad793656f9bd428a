/*
 * Runs the create-group request off the main thread and handles the reply on it. A consent request
 * or a password request sends the flow back to the creator's dialogs. A failure is shown in a
 * toast and reported to the callback as 0. On success the creator sends the create command, then
 * either fetches an invite code (for a group made from its name) or opens the chat.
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
 * Asks the server to create the group chat of the selection. A group made without members (from
 * its name alone) gets an invite code and QR code and opens its detail; otherwise the chat opens.
 * The server may ask for the invitees' consent (-1) or a password (-2) first.
 */
class CreateGroupTask extends AsyncTask<String, Void, TData<EMGroup>> {
    final GroupCreator owner;
    final String url;
    final List<NameValuePair> pairs;
    final String uid;
    final boolean fromName;

    CreateGroupTask(GroupCreator owner, String url, List<NameValuePair> pairs, String uid, boolean fromName) {
        this.owner = owner;
        this.url = url;
        this.pairs = pairs;
        this.uid = uid;
        this.fromName = fromName;
    }

    @Override
    protected void onPreExecute() {
        if (owner.callback != null) {
            owner.callback.onPreExecute();
        }
    }

    @Override
    protected TData<EMGroup> doInBackground(String... params) {
        // The post runs on the background thread. An empty reply becomes null and is treated as a
        // failure below.
        String response = HttpRequestUtils.post(url, pairs);
        return TextUtils.isEmpty(response) ? null : owner.parseGroupResult(response);
    }

    @Override
    protected void onPostExecute(TData<EMGroup> data) {
        // Does nothing once the activity is finishing, so no toast, dialog or callback follows.
        // The caller hears nothing in that case.
        if (ImageDisplayUtil.isActivityFinishing(owner.context)) {
            return;
        }
        // When the server wants consent first, the question dialog is shown with the server's
        // message, and creation waits for the answer.
        if (data != null && data.getResult() == -1) {
            owner.showConfirmDialog(null, GroupCreator.MODE_CREATE, data.getErrorMsg());
            return;
        }
        // When the server wants a password, the creator's password input takes over the flow.
        if (data != null && data.getResult() == -2) {
            owner.showPasswordInput(null, GroupCreator.MODE_CREATE);
            return;
        }
        // Only result 1 with group data counts as created. Any other code, or a null group, falls
        // into the failure branch.
        EMGroup group = data == null || data.getResult() != 1 ? null : data.getData();
        if (group == null) {
            // The server's error message is shown when there is one; otherwise a fixed failure
            // text is shown.
            ToastUtils.show(owner.context, data == null || TextUtils.isEmpty(data.getErrorMsg()) ? "创建群聊失败" : data.getErrorMsg());
            if (owner.callback != null) {
                owner.callback.onPostExecute(0);
            }
            return;
        }
        // Runs before the chat or the invite code step, whichever branch follows.
        owner.sendCreateCommand(group);
        if (fromName) {
            owner.fetchInviteCode(group);
        } else {
            owner.openGroupChat(group);
        }
    }
}
