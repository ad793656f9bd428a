/*
 * Serves as the editor-action listener on the attention switch, and reports the action as consumed
 * exactly when ClickUtils.isFastClick() returns true; otherwise normal handling goes on.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class AttentionEditorListener implements TextView.OnEditorActionListener {
    final GroupProfileView host;

    AttentionEditorListener(GroupProfileView host) {
        this.host = host;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }
}
