/*
 * Editor-action listener for the group chat switch, which marks the action as handled only when
 * ClickUtils.isFastClick() returns true and otherwise lets default handling run.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class GroupChatEditorListener implements TextView.OnEditorActionListener {

    final GroupProfileView host;

    GroupChatEditorListener(GroupProfileView host) {
        this.host = host;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }
}
