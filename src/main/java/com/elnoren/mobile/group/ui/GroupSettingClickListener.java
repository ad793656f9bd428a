/*
 * Routes taps on the group setting row to the host's changeListener.onGroupSettingClick, without
 * checking for a null listener.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class GroupSettingClickListener implements View.OnClickListener {
    final GroupProfileView host;

    GroupSettingClickListener(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.changeListener.onGroupSettingClick();
    }
}
