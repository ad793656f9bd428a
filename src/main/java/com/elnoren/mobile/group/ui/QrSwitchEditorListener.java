/*
 * Attached to the QR switch as its editor-action listener; it consumes the action only when
 * ClickUtils.isFastClick() returns true and lets default handling run otherwise.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class QrSwitchEditorListener implements TextView.OnEditorActionListener {

    final GroupProfileView host;

    QrSwitchEditorListener(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }
}
