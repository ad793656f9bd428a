/*
 * Editor-action listener for the group profile view that returns ClickUtils.isFastClick, so the
 * action counts as consumed only when that check is true.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class SendEditorActionListener implements TextView.OnEditorActionListener{
    final GroupProfileView owner;
    SendEditorActionListener(GroupProfileView view) {
        this.owner = view;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }
}
