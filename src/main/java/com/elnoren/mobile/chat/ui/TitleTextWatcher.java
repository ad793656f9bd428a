/*
 * Text watcher for the red packet blessing: it clears the fragment's uuid on every change and cuts
 * overlong text in afterTextChanged.
 */
package com.elnoren.mobile.chat.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.fanzhou.util.ToastUtils;

/**
 * 祝福语监听: keeps the blessing within {@link #MAX_LENGTH} characters; a changed blessing is a new
 * order.
 */
class TitleTextWatcher implements TextWatcher {
    static final int MAX_LENGTH = 25;
    private final CreateRedPacketFragment fragment;

    TitleTextWatcher(CreateRedPacketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.uuid = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // The delete is itself a change, so uuid is cleared again and this runs once more with
            // exactly MAX_LENGTH characters, which shows no second toast. For example, pasting 30
            // characters leaves the first 25.
            s.delete(MAX_LENGTH, s.length());
            ToastUtils.showText(fragment.getActivity(), "祝福语最多" + MAX_LENGTH + "个字");
        }
    }
}
