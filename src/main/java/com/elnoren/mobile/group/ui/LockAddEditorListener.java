/*
 * Editor-action listener for the lock-add switch, which returns ClickUtils.isFastClick() so the
 * action counts as consumed only when that check returns true.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class LockAddEditorListener implements TextView.OnEditorActionListener {
    final GroupProfileView host;

    LockAddEditorListener(GroupProfileView host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }
}
