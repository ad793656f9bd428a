package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

/**
 * Leaves a group, or, when deleteGroup is true, leaves and deletes it. On success it closes the
 * detail screen.
 */
class ExitGroupTask extends AsyncTask<String, Void, Boolean> {

    final ConversationGroupDetailActivity activity;
    final boolean deleteGroup;
    final EMGroup group;

    ExitGroupTask(ConversationGroupDetailActivity activity, boolean deleteGroup, EMGroup group) {
        this.activity = activity;
        this.deleteGroup = deleteGroup;
        this.group = group;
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
            if (deleteGroup) {
                EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
            } else {
                EMGroupManager.getInstance().exitFromGroup(group.getGroupId());
            }
            // Set only when the call did not throw an EaseMobException.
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
            // Refreshes the folder that held this group, then returns result code 2 so the caller
            // knows the group is gone.
            ConversationFolderManager.getInstance(activity).fetchSystemFolder(
                    group.getGroupId(), null);
            activity.setResult(2);
            activity.finish();
        } else {
            ToastUtils.showToast(activity, "操作失败！");
        }
    }
}
