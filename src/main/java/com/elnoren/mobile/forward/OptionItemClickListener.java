package com.elnoren.mobile.forward;

import android.view.View;
import android.widget.AdapterView;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final OptionsPanelPopup owner;

    OptionItemClickListener(OptionsPanelPopup optionspanelpopup) {
        owner = optionspanelpopup;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        String s = (String) adapterview.getItemAtPosition(i);
        if (owner.optionSelectedListener != null) {
            owner.optionSelectedListener.onOptionSelected(s);
            return;
        }
    }
}
