/*
 * Passes each change of the validate switch to the host's changeListener.onValidateChanged with
 * the new state; the call is unguarded, so the listener must be registered first.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class ValidateCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView host;

    ValidateCheckListener(GroupProfileView viewGroup) {
        this.host = viewGroup;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        host.changeListener.onValidateChanged(isChecked);
    }
}
