/*
 * Leaves a chat group on a background thread through the EaseMob group manager and reports back to
 * the owning fragment. The loading view is shown first. The background step then either exits and
 * deletes the group or only exits it, depending on exitAndDelete. The result step hides the
 * loading view and, on success, removes the group by id and refreshes the list; otherwise it shows
 * a failure toast.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

class ExitGroupTask3 extends AsyncTask<String, Void, Boolean> {
    final boolean exitAndDelete;
    final String groupId;
    final MyGroupChatFragment owner;

    ExitGroupTask3(MyGroupChatFragment owner, boolean exitAndDelete, String groupId) {
        this.owner = owner;
        this.exitAndDelete = exitAndDelete;
        this.groupId = groupId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadingText.setText("请稍后...");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return exitGroupInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onExitGroupResult(result);
    }

    /**
     * The varargs passed to execute are not read here; the group id comes from the constructor.
     */
    protected Boolean exitGroupInBackground(String... params) {
        boolean exited;
        try {
            if (exitAndDelete) {
                EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
            } else {
                EMGroupManager.getInstance().exitFromGroup(groupId);
            }
            exited = true;
        } catch (final EaseMobException e) {
            e.printStackTrace();
            exited = false;
        }

        return exited;
    }

    protected void onExitGroupResult(Boolean result) {
        super.onPostExecute(result);
        owner.loadingView.setVisibility(View.GONE);
        if (result) {
            owner.removeGroupById(groupId);
            owner.refreshConversations();
        } else {
            ToastUtils.showText(owner.hostActivity, "操作失败！");
        }
    }
}
