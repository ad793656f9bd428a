/*
 * Delivers flower data loaded for NotePraiseUserFragment: a non-null list inside the result is
 * merged by appendItems, then the fragment's rows are redrawn.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

class PraiseUserTask extends BaseAsyncTask {

    final NotePraiseUserFragment fragment;

    PraiseUserTask(NotePraiseUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        // A null at any level of result, data or list skips the update; a non-null result is cast
        // to TDataList.
        if (result != null) {
            TDataList td = (TDataList) result;
            if (td.getData() != null) {
                TList data = td.getData();
                if (data.getList() != null) {
                    fragment.appendItems(data.getList());
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
