/*
 * Applies one page of groups to the fragment. A result code of 1 updates the total and merges the
 * page in. Any other code shows the error while the fragment is attached.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

class NoteListTask extends BaseAsyncTask {
    final GroupListInNoteFragment fragment;

    NoteListTask(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object value) {
        if (value != null) {
            TDataList<Group> result = (TDataList<Group>) value;
            if (result.getResult() == 1) {
                fragment.totalCount = result.getData().getAllCount();
                fragment.mergeGroups(
                        result.getData().getList()
                );
                fragment.adapter.notifyDataSetChanged();
            } else {
                if (fragment.isAdded()) {
                    ToastUtils.showToast(fragment.getActivity(), result.getErrorMsg());
                }
            }
            // The footer is updated on both success and failure. A null result leaves everything
            // untouched.
            fragment.updateListFooter();
        }
    }
}
