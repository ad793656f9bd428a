/*
 * Forwards each check change of the attention switch in GroupProfileView to the host's
 * changeListener as onAttentionChanged with the new state; there is no null check, so
 * setOnChangedListener must have been called first.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class AttentionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GroupProfileView host;

    AttentionCheckListener(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        host.changeListener.onAttentionChanged(isChecked);
    }
}
