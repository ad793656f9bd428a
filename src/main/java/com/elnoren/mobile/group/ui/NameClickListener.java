/*
 * Sends taps on the editable name row to the host's changeListener.onNameClick, without a null
 * check.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class NameClickListener implements View.OnClickListener {
    final GroupProfileView host;

    NameClickListener(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.changeListener.onNameClick();
    }
}
