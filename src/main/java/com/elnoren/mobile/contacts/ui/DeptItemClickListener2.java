package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.widget.DeptItemView;

/**
 * Passes along the item view it was built with, not the clicked view. Nothing happens when no
 * listener is set.
 */
class DeptItemClickListener2 implements View.OnClickListener {
    final ContactsExpandableAdapter adapter;
    final DeptItemView view;

    DeptItemClickListener2(ContactsExpandableAdapter adapter, DeptItemView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View view1) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onDeptItemClicked(view);
        }
    }
}
