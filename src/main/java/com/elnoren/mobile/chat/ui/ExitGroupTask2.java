/*
 * Background task that takes the current user out of an IM group, either leaving it or leaving and
 * deleting it as chosen at construction. A loading overlay appears before the work, the SDK call
 * runs on the worker thread, and back on the main thread the overlay hides and the activity either
 * closes with result code 2 or shows a failure toast.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

class ExitGroupTask2 extends AsyncTask<String, Integer, Boolean> {
    final ConversationPersonDetailActivity activity;
    final boolean deleteGroupToo;
    final EMGroup group;
    ExitGroupTask2(ConversationPersonDetailActivity activity, boolean deleteGroupToo, EMGroup group) {
        this.activity = activity;
        this.deleteGroupToo = deleteGroupToo;
        this.group = group;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return exitGroup(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onExitResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingText.setText("请稍后...");
    }

    protected Boolean exitGroup(String... params) {
        try {
            // The params given to execute are not read; the group and the mode come from the
            // constructor.
            if (deleteGroupToo) {
                EMGroupManager.getInstance().exitAndDeleteGroup(group.getGroupId());
            } else {
                EMGroupManager.getInstance().exitFromGroup(group.getGroupId());
            }
            return true;
        } catch (EaseMobException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onExitResult(Boolean result) {
        super.onPostExecute(result);
        activity.loadingView.setVisibility(View.GONE);
        if (result) {
            // The result code is set before finish so the calling screen receives it.
            activity.setResult(2);
            activity.finish();
        } else {
            ToastUtils.showText(activity, "操作失败！");
        }
    }
}
