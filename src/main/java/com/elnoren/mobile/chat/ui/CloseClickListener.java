/*
 * Back-button handler that finishes the hosting activity without setting a result, so no
 * attachment is returned.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * 关闭页面
 */
class CloseClickListener implements View.OnClickListener {
    private final CreateRedPacketFragment context;

    CloseClickListener(CreateRedPacketFragment context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        this.context.activity.finish();
    }
}
