/*
 * Background task behind joinGroupById. It fetches the URL given as the first execute parameter,
 * turns the reply into a TData through GroupCreator.parseGroupResult, and then picks the next step
 * on the UI thread by result code. Code 1 with a group sends the create command and opens the
 * group chat; -1 shows the confirmation dialog and -2 the password dialog. Any other code, an
 * empty reply, or 1 without a group shows a toast and reports 0. Nothing happens once the Activity
 * is finishing.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.easemob.chat.EMGroup;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ToastUtils;

class GroupInfoTask extends AsyncTask<String, Integer, TData<EMGroup>> {

    final String groupName;
    final int mode;
    final GroupCreator owner;

    GroupInfoTask(GroupCreator groupCreator, String groupName, int mode) {
        owner = groupCreator;
        this.groupName = groupName;
        this.mode = mode;
    }

    @Override
    protected TData<EMGroup> doInBackground(String... params) {
        return fetchGroupData(params);
    }

    @Override
    public void onPreExecute() {
        if (owner.callback != null) {
            owner.callback.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(TData<EMGroup> result) {
        handleResult(result);
    }

    /**
     * Returns null when there are no params or the reply is empty, and handleResult treats null as
     * a failure.
     */
    protected TData<EMGroup> fetchGroupData(String... strArr) {
        TData data = null;
        if (strArr != null) {
            String response = HttpRequestUtils.get(strArr[0]);
            if (!TextUtils.isEmpty(response)) {
                data = owner.parseGroupResult(response);
            }
        }
        return data;
    }

    protected void handleResult(TData<EMGroup> tData) {
        if (!ImageDisplayUtil.isActivityFinishing(owner.context)) {
            EMGroup eMGroup = null;
            if (tData != null) {
                if (tData.getResult() == 1) {
                    eMGroup = tData.getData();
                } else if (tData.getResult() == -1) {
                    owner.showConfirmDialog(this.groupName, this.mode, tData.getErrorMsg());
                    return;
                } else if (tData.getResult() == -2) {
                    owner.showPasswordInput(this.groupName, this.mode);
                    return;
                }
            }
            if (eMGroup != null) {
				// The create command is sent to the group before openGroupChat opens or forwards
				// to it.
				owner.sendCreateCommand(eMGroup);
                owner.openGroupChat(eMGroup);
            } else {
                String message = "操作失败";
                // Falls back to the default message when there is no TData or its errorMsg is
                // empty.
                if (!(tData == null || TextUtils.isEmpty(tData.getErrorMsg()))) {
                    message = tData.getErrorMsg();
                }
                ToastUtils.show(owner.context, message);
                if (owner.callback != null) {
                    owner.callback.onPostExecute(0);
                }
            }
        }
    }
}
