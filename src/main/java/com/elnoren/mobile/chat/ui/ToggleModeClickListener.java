/*
 * Switches between lucky (1) and normal (2) packets, dropping the pending uuid and redrawing the
 * amount labels.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * 模式改变
 */
class ToggleModeClickListener implements View.OnClickListener {
    private final CreateRedPacketFragment context;

    ToggleModeClickListener(CreateRedPacketFragment context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        context.uuid = null;
        // 在拼手气红包(1)与普通红包(2)之间切换
        context.packetType = 3 - context.packetType;
        // Recomputes the labels and, for normal type, the per-packet amount and rounded total from
        // totalFee.
        context.updateTypeUi();
    }
}
