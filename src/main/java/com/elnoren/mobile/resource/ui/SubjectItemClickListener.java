/*
 * Opens the tapped row's subject in the web viewer through the fragment, taking the item from the
 * list view's own adapter.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.elnoren.mobile.resource.SubjectData;

class SubjectItemClickListener implements AdapterView.OnItemClickListener {

    final SubjectListFragment host;

    SubjectItemClickListener(SubjectListFragment fragment) {
        host = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            android.view.View view,
                            int position,
                            long id) {
        // The item is looked up in the adapter the list view reports, the same one the position
        // was counted against, rather than in the fragment's subjectAdapter field.
        Adapter adapter = parent.getAdapter();
        SubjectData subjectData = (SubjectData) adapter.getItem(position);
        host.openWebViewer(subjectData);
    }
}
