/*
 * Attached to the group dynamic switch as its editor-action listener; it returns
 * ClickUtils.isFastClick(), so the action is consumed only when that check reports true.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class GroupDynamicEditorListener implements TextView.OnEditorActionListener {
    final GroupProfileView host;

    GroupDynamicEditorListener(GroupProfileView host) {
        this.host = host;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }
}
