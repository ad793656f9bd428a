/*
 * Runs a group list load in stages. onPreExecute hides the empty-state image. onUpdateProgress
 * replaces the folders and groups delivered as progress. onPostExecute applies the final TDataList
 * of joined groups, then updates the footer and the fragment's loading flags.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.share.R;
import com.fanzhou.to.TDataList;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class GroupListLoadTask extends BaseAsyncTask {

    final GroupListFragment2 fragment;
    final boolean firstPage;

    GroupListLoadTask(GroupListFragment2 fragment , boolean firstPage) {
        this.fragment = fragment;
        this.firstPage = firstPage;
    }

    @Override
    public void onPreExecute() {
        fragment.loadImage.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUpdateProgress(Object... values) {
        // values[0] is the folder list and values[1] the group list. Folders are cleared first, so
        // each update replaces rather than appends.
        if (values != null) {
            fragment.folders.clear();
            fragment.folders.addAll((List<GroupFolder>) values[0]);
            fragment.setGroups((List<Group>) values[1], true);

            if (fragment.isAdded()) {
                // The adapter refresh is posted through runOnUiThread. It is skipped when the
                // fragment is detached, since getActivity can then be null.
                fragment.getActivity().runOnUiThread(new NotifyAdapterRunnable(this));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onPostExecute(final Object result) {
        // Cleared first so the fragment can start another load whatever this result was.
        fragment.loadingInProgress = false;
        fragment.waitProgress.setVisibility(View.GONE);

        // Only a non-null first-page result updates joinedGroups. A later page or a null result
        // instead marks the list finished with the list_end text.
        if (firstPage && result != null) {
            TDataList<Group> tGroups = (TDataList<Group>) result;
            // A result code of 1 means success. The total comes from getAllCount, and joinedGroups
            // is replaced, not appended to.
            if (tGroups.getResult() == 1) {
                fragment.totalCount = tGroups.getData().getAllCount();
                fragment.joinedGroups.clear();
                fragment.joinedGroups.addAll(tGroups.getData().getList());

                fragment.groupAdapter.notifyDataSetChanged();
            } else {
                if (fragment.isAdded()) {
                    ToastUtils.showToast(fragment.getActivity(), tGroups.getErrorMsg());
                }
            }

            fragment.updateListFooter();
        } else {
            fragment.listView.setLoadFinished(true, fragment.activity.getResources().getString(R.string.list_end));
        }

        // The empty-state image hidden in onPreExecute is shown again only if the adapter ends up
        // with no rows.
        if (fragment.groupAdapter.getCount() <= 0) {
            fragment.loadImage.setVisibility(View.VISIBLE);
        }
        fragment.resumed = false;
    }
}
