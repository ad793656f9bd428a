/*
 * Callback for deleting one group from the group list: it shows loading, then, when done, removes
 * that group locally on success or shows the error as a toast.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

// 删除分组回调
class RemoveGroupCallback implements TaskCallback {

    final PersonGroupListFragment owner;
    final PersonGroup group;

    RemoveGroupCallback(PersonGroupListFragment owner, PersonGroup group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadingText.setText("正在加载，请稍等...");
    }

    @Override
    public void onUpdateProgress(Object param) {

    }

    @Override
    public void onPostExecute(Object result) {
        owner.loadingView.setVisibility(View.GONE);
        // The pull-to-refresh state ends whatever the result, and a null result leaves the list
        // unchanged with no message.
        owner.listView.onRefreshComplete();
        if (result != null) {
            TData<PersonGroup> resultData = (TData<PersonGroup>) result;
            if (resultData.getResult() == 1) {
                owner.personGroups.remove(group);
                owner.adapter.notifyDataSetChanged();
                // Once the last group is gone, the empty tip is shown, and the search header, if
                // it was in use, is taken off the list.
                if (owner.personGroups.isEmpty()) {
                    owner.setEmptyTipVisible(true);
                    if (owner.showSearchHeader) {
                        owner.listView.removeHeaderView(owner.searchHeader);
                    }
                }
            } else {
                String msg = resultData.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    // Fallback text for when the result carries no error message.
                    msg = "抱歉，删除分组失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showText(owner.context, msg);
            }
        }
    }

}
