/*
 * Reacts to a tap on a row's delete icon by asking the adapter's enclosing popup to show a delete
 * confirmation for the unit bound to that row.
 */
package com.elnoren.mobile.resource.home;

import android.view.View;

import com.elnoren.mobile.resource.InviteUnit;

class DeleteUnitClickListener implements View.OnClickListener {

    final InviteUnitPopup.UnitListAdapter adapter;
    final InviteUnit unit;

    DeleteUnitClickListener(InviteUnitPopup.UnitListAdapter adapter, InviteUnit unit) {
        this.adapter = adapter;
        this.unit = unit;
    }

    @Override
    public void onClick(View v) {
        adapter.getPopup().confirmDelete(unit);
    }
}
