package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

/**
 * Editor action listener of the intro editor in the group profile editor
 */
class IntroEditorActionListener implements TextView.OnEditorActionListener {

    final GroupProfileEditorActivity activity;

    IntroEditorActionListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }

}
