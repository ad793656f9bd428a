/*
 * Turns a row click in the class list into a call to the fragment's onClazzSelected, passing the
 * class shown in that row.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.Clazz;

class ClazzItemClickListener implements AdapterView.OnItemClickListener {
    final CourseClazzListFragment fragment;

    ClazzItemClickListener(CourseClazzListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast holds because the list's adapter is a ClazzListAdapter, whose getItem returns a
        // Clazz.
        Clazz clazz = (Clazz) adapterView.getItemAtPosition(position);
        fragment.onClazzSelected(clazz);
    }
}
