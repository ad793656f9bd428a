/*
 * Routes the list adapter's per-row actions to the fragment: adding opens the folder picker, and
 * removing opens the delete confirmation for that subject.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.SubjectData;

class ResourceAdapterCallback implements SubjectListAdapter.SubjectActionListener {

    final SubjectListFragment host;

    ResourceAdapterCallback(SubjectListFragment fragment) {
        host = fragment;
    }

    @Override
    public void onAddSubject(SubjectData subjectData) {
        host.showFolderDialog(subjectData);

    }

    @Override
    public void onRemoveSubject(SubjectData subjectData) {
        host.showDeleteDialog(subjectData);
    }
}
