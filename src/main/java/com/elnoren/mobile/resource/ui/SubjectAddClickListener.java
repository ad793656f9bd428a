/*
 * Click handler for a row's add button that passes its captured subject to the adapter listener's
 * onAddSubject, doing nothing while no listener is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.SubjectData;

class SubjectAddClickListener implements View.OnClickListener {

    final SubjectListAdapter adapter;
    final SubjectData subject;

    SubjectAddClickListener(SubjectListAdapter adapter, SubjectData subject) {
        this.adapter = adapter;
        this.subject = subject;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onAddSubject(this.subject);
        }
    }
}
