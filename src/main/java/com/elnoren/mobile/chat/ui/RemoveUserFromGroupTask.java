package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

/**
 * Removes one member from the activity's group in the background, then reloads the group so the
 * detail screen shows the new member list.
 */
class RemoveUserFromGroupTask extends AsyncTask<String, Void, Boolean> {

    final ConversationGroupDetailActivity activity;

    RemoveUserFromGroupTask(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.statusText.setText("请稍后...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean ret = false;
        try {
            // params[0] is the member's user id; removal must finish before the group is fetched
            // so the fetched copy no longer lists the member.
            EMGroupManager.getInstance().removeUserFromGroup(activity.groupId, params[0]);
            activity.group = EMGroupManager.getInstance().getGroupFromServer(activity.groupId);
            // Caches the fetched group locally so other screens see the removal.
            ChatManager.saveGroup(activity.group);
            ret = true;
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        activity.loadingView.setVisibility(View.GONE);
        if (result) {
            activity.refreshGroup(false);
        } else {
            ToastUtils.showToast(activity, "操作失败！");
        }
    }
}
