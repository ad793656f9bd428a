/*
 * Retries loading the class list from the reload view. It hides the reload view first so it does
 * not stay visible while the new request runs.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class RefreshClazzClickListener implements View.OnClickListener {
    final CourseClazzListFragment fragment;

    RefreshClazzClickListener(CourseClazzListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadView.setVisibility(View.GONE);
        fragment.loadClazzList();
    }
}
