package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

/**
 * Editor action listener of the name editor in the group profile editor
 */
class NameEditorActionListener implements TextView.OnEditorActionListener {

    final GroupProfileEditorActivity activity;

    NameEditorActionListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }

}
