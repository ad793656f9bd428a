/*
 * Background task that removes one user from the IM group, then fetches the group from the server
 * and saves it locally. The loading overlay shows before the work and hides after it; success
 * refreshes the member list, and failure shows a toast.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

class RemoveUserTask extends AsyncTask<String, Integer, Boolean> {
    final ConversationPersonDetailActivity activity;
    RemoveUserTask(ConversationPersonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return removeMember(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRemoveResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("请稍后...");
    }

    protected Boolean removeMember(String... params) {
        try {
            // params[0] is the user to remove, so execute must be given at least one argument.
            EMGroupManager.getInstance().removeUserFromGroup(activity.imGroupName, params[0]);
            // activity.group is replaced on the worker thread; if the removal throws first, the
            // old group object stays.
            activity.group = EMGroupManager.getInstance().getGroupFromServer(activity.imGroupName);
            ChatManager.saveGroup(activity.group);
            return true;
        } catch (EaseMobException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onRemoveResult(Boolean result) {
        super.onPostExecute(result);
        activity.loadingView.setVisibility(View.GONE);
        if (result) {
            activity.refreshMembers(false);
        } else {
            ToastUtils.showText(activity, "操作失败！");
        }
    }
}
