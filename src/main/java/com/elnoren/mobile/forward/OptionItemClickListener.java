/*
 * Grid item listener that reads the clicked option label from the adapter and passes it to the
 * popup's selection listener; it does nothing when no listener is set.
 */
package com.elnoren.mobile.forward;

import android.view.View;
import android.widget.AdapterView;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final OptionsPanelPopup owner;

    OptionItemClickListener(OptionsPanelPopup optionspanelpopup) {
        owner = optionspanelpopup;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // The cast relies on the adapter's items being Strings, as they are in
        // ResourceOptionAdapter.
        String option = (String) adapterview.getItemAtPosition(position);
        if (owner.optionSelectedListener != null) {
            owner.optionSelectedListener.onOptionSelected(option);
            return;
        }
    }
}
