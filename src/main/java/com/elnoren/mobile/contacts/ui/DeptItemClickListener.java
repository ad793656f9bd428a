package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.widget.DeptItemView;

/**
 * Passes the tapped department row view to the action listener; it does nothing when no listener
 * is set. It passes along the item view it was built with, not the clicked view.
 */
class DeptItemClickListener implements View.OnClickListener {
    final DeptItemView deptView;
    final ContactsExpandableAdapter adapter;

    DeptItemClickListener(ContactsExpandableAdapter adapter, DeptItemView deptView) {
        this.adapter = adapter;
        this.deptView = deptView;
    }

    @Override
    public void onClick(View v) {
        if(this.adapter.actionListener != null) {
            this.adapter.actionListener.onDeptItemClicked(this.deptView);
        }

    }
}
