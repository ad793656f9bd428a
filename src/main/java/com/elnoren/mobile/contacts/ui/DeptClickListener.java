/*
 * Click handler that casts the clicked view to a department item and asks the contacts fragment to
 * toggle that item's selection, so it must be set only on DeptItemView instances.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.widget.DeptItemView;

class DeptClickListener implements View.OnClickListener {
    final ContactsFragment outer;

    DeptClickListener(ContactsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.toggleDeptSelection((DeptItemView) v);
    }
}
