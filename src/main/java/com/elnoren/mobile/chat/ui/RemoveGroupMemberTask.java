package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

/**
 * Removes one member chosen in the dialog, then drops that member from the local list and
 * refreshes the views.
 */
class RemoveGroupMemberTask extends AsyncTask<String, Void, Boolean> {

    final ConversationGroupDetailActivity activity;
    final ContactPersonInfo info;

    RemoveGroupMemberTask(ConversationGroupDetailActivity activity, ContactPersonInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.statusText.setText(R.string.group_member_del);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean ret = false;
        try {
            EMGroupManager.getInstance().removeUserFromGroup(activity.groupId, params[0]);
            // Fetched after the removal so the cached group matches the server.
            activity.group = EMGroupManager.getInstance().getGroupFromServer(activity.groupId);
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
            // Items are matched by uid. Breaking right after the remove avoids a
            // ConcurrentModificationException from the for-each iterator.
            for (ContactPersonInfo p : activity.members) {
                if (info.getUid().equals(p.getUid())) {
                    activity.members.remove(p);
                    break;
                }
            }
            activity.refreshGroup(false);
            // RESULT_OK tells the caller that the membership changed.
            activity.setResult(Activity.RESULT_OK);
        } else {
            ToastUtils.showToast(activity, "操作失败！");
        }
    }
}
