/*
 * Callbacks from a chat input panel for sending text, picking an emoji, clearing input and
 * changing pages.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.util.SmileUtils;

public interface ChatInputListener2 {
    boolean onSendText(CharSequence text);

    void onSmileSelected(SmileUtils.Expression expression);

    void onInputCleared();

    void onPageSelected(int position);
}
