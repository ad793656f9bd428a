/*
 * Applies the result of ContactManager's group load to PersonGroupListFragment. Before the request
 * it shows the fragment's loading view with a wait message. Afterward it hides that view and ends
 * pull-to-refresh, whatever the outcome. On result code 1 with data, the fragment's personGroups
 * list, which the adapter wraps, is replaced with the loaded groups, and an empty load shows the
 * empty tip. Other codes show the server's error or a fallback toast.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class GroupLoadCallback implements TaskCallback{
    final PersonGroupListFragment fragment;

    GroupLoadCallback(PersonGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreExecute() {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.loadingText.setText("正在加载，请稍等...");
    }

    @Override
    public void onUpdateProgress(Object progress) {

    }

    @Override
    public void onPostExecute(Object result) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.listView.onRefreshComplete();
        if (result != null) {
            TDataList ret = (TDataList) result;
            if (ret.getResult() == 1) {
                // A success without data leaves the current rows and the empty tip as they were.
                if (ret.getData() != null) {
                    List<PersonGroup> list = ret.getData().getList();
                    // The list is cleared before any empty check. The adapter is notified in both
                    // branches, so the list widget drops the old rows at once.
                    fragment.personGroups.clear();
                    if (!list.isEmpty()) {
                        fragment.personGroups.addAll(list);
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        fragment.adapter.notifyDataSetChanged();
                        fragment.setEmptyTipVisible(true);
                    }
                }

            } else {
                String error = ret.getErrorMsg();
                if (StringUtils.isEmpty(error)) {
                    error = "抱歉，获取分组列表失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showToast(fragment.activity, error);
            }
        }
    }
}
