/*
 * Editor-action listener for the show switch, which reports the action as handled only when
 * ClickUtils.isFastClick() returns true and otherwise lets it through.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class ShowEditorListener implements TextView.OnEditorActionListener {
    final GroupProfileView host;

    ShowEditorListener(GroupProfileView viewGroup) {
        this.host = viewGroup;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }
}
