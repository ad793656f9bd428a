/*
 * Runs one folder and group load for the fragment. The empty view is hidden first. Progress
 * updates replace the folders and groups and redraw on the UI thread. The final result either
 * refreshes the joined groups or marks the list as ended, and the fragment's loading and resumed
 * flags are cleared at the end.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.share.R;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class FolderLoadTask extends BaseAsyncTask {
    final GroupListInNoteFragment fragment;
    final boolean refresh;

    FolderLoadTask(GroupListInNoteFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onPreExecute() {
        fragment.loadView.setVisibility(View.GONE);
    }

    @Override
    public void onUpdateProgress(Object... value) {
        if (value != null) {
            fragment.folders.clear();
            fragment.folders.addAll((List<GroupFolder>) value[0]);
            fragment.setGroups(
                    (List<Group>) value[1],
                    true
            );
            // The redraw is posted only while the fragment is attached, because getActivity is
            // needed to reach the UI thread.
            if (fragment.isAdded()) {
                fragment.getActivity().runOnUiThread(
                        new ListRefreshRunnable(this)
                );
            }
        }
    }

    @Override
    public void onPostExecute(Object value) {
        fragment.loading = false;
        fragment.waitView.setVisibility(View.GONE);
        // Only a refresh that returns a result updates the joined groups. A non-refresh run or a
        // null result instead tells the list it has loaded everything.
        if (refresh && value != null) {
            TDataList<Group> result = (TDataList<Group>) value;
            if (result.getResult() == 1) {
                fragment.totalCount = result.getData().getAllCount();
                fragment.joinedGroups.clear();
                fragment.joinedGroups.addAll(result.getData().getList());
                fragment.adapter.getItems();
                fragment.adapter.notifyDataSetChanged();
            } else {
                if (fragment.isAdded()) {
                    ToastUtils.showToast(fragment.getActivity(), result.getErrorMsg());
                }
            }
            fragment.updateListFooter();
        } else {
            fragment.listView.setLoadFinished(true,
                    fragment.activity.getResources().getString(R.string.list_end));
        }
        // The empty view comes back whenever the adapter ends with no rows, whatever the result
        // was.
        if(fragment.adapter.getCount() <= 0) {
            fragment.loadView.setVisibility(View.VISIBLE);
        }
        fragment.resumed = false;
    }
}
