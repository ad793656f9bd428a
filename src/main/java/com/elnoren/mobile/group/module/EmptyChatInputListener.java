/*
 * ChatInputListener2 whose callbacks all do nothing and whose onSendText always returns false.
 * Because the class is public and not final, a subclass can override only the callbacks it needs.
 */
package com.elnoren.mobile.group.module;

import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.util.SmileUtils;

public class EmptyChatInputListener implements ChatInputListener2 {
    @Override
    public void onSmileSelected(SmileUtils.Expression expression) {
    }

    @Override
    public void onPageSelected(int page) {

    }

    @Override
    public boolean onSendText(CharSequence text) {
        return false;
    }

    @Override
    public void onInputCleared() {

    }
}
