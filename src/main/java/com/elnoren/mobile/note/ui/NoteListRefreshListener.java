/*
 * Pull-to-refresh handler for the note list that asks the note sync manager to schedule a sync,
 * passing true, rather than reloading the list itself.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;

import com.elnoren.mobile.note.NoteSyncManager;
import com.fanzhou.widget.PullToRefreshListView;

class NoteListRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final NoteListFragment fragment;

    NoteListRefreshListener(NoteListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // The manager is looked up through the fragment's activity, so the fragment must be
        // attached when the refresh fires.
        NoteSyncManager.getInstance(fragment.getActivity()).scheduleSync(true);
        if (fragment.currentNoteBook == null && TextUtils.isEmpty(fragment.keyword)) {
        }
    }
}
