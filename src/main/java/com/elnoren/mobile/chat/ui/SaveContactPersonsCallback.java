/*
 * Completion hook for saving fetched members to the contacts. If the fragment is still attached,
 * it starts the member sync with the fragment's allMembers as they stand when the save ends.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.BaseAsyncTask;

/**
 * The class members missing from the contacts were fetched and kept: the rows take their names.
 */
class SaveContactPersonsCallback extends BaseAsyncTask {
    final CourseGroupDetailFragment fragment;

    SaveContactPersonsCallback(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (fragment.isAdded()) {
            CourseGroupDetailFragment.startMemberSyncOf(fragment, fragment.allMembers);
        }
    }
}
