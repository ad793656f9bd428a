/*
 * Watches the packet-count field of CreateRedPacketFragment: every edit drops the fragment's uuid,
 * and once redPacketCfg has loaded, the send button is rechecked after the text settles.
 */
package com.elnoren.mobile.chat.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 红包个数监听: a new count is a new order, and the total (per-packet amount times the count in
 * normal mode) and the send button follow it.
 */
class CountTextWatcher implements TextWatcher {
    private final CreateRedPacketFragment fragment;

    CountTextWatcher(CreateRedPacketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, even one that puts the old count back, so no earlier uuid survives
        // an edit.
        fragment.uuid = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Before the limits have loaded nothing can be checked; the config callback checks then.
        if (fragment.redPacketCfg != null) {
            fragment.refreshSendButton();
        }
    }
}
