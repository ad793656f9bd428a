/*
 * Runs when a next-page request finishes. On a result code of 1 it records the server's total and
 * adds the page through appendGroups. Any other code shows the server's error message if the
 * fragment is attached.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

/**
 * Appends the next page of groups; a null result only ends the footer's loading state.
 */
class LoadMoreGroupsTask extends BaseAsyncTask {

    final GroupListFragment2 fragment;

    LoadMoreGroupsTask(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onPostExecute(Object resut) {
        // Called before the null check, so the list leaves its loading state even when the request
        // returned nothing.
        fragment.listView.onLoadComplete();
        if (resut != null) {
            TDataList<Group> tGroups = (TDataList<Group>) resut;
            if (tGroups.getResult() == 1) {
                fragment.totalCount = tGroups.getData().getAllCount();
                fragment.appendGroups(tGroups.getData().getList());
                fragment.groupAdapter.notifyDataSetChanged();
            } else {
                if (fragment.isAdded()) {
                    ToastUtils.showToast(fragment.getActivity(), tGroups.getErrorMsg());
                }
            }
            // The footer is refreshed after success or error, but not for a null result.
            fragment.updateListFooter();
        }
    }
}
