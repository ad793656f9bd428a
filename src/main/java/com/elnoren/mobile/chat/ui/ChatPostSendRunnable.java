/*
 * Replays pending input on the chat screen in a fixed order: it sends text or fills the input,
 * hides the at-me hint, appends names, scrolls to the bottom and runs a command.
 */
package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

class ChatPostSendRunnable implements Runnable {

    final ChattingActivity activity;
    final String text;
    final String barText;
    final ArrayList names;
    final String message;

    ChatPostSendRunnable(ChattingActivity activity, String text, String barCode, ArrayList names, String message) {
        this.activity = activity;
        this.text = text;
        this.barText = barCode;
        this.names = names;
        this.message = message;
    }

    @Override
    public void run() {
        // An empty or null text is not sent; instead barText is placed in the input through
        // setSmileyText.
        if (!TextUtils.isEmpty(text)) {
            activity.sendText(text);
        } else {
            activity.inputFragment.setSmileyText(barText);
        }
        activity.hideAtMe();
        if (names != null && !names.isEmpty()) {
            Iterator iterator = names.iterator();
            while (iterator.hasNext()) {
                activity.appendText((String) iterator.next());
            }
        }
        // Scrolling happens after the names are appended and before handleCommand, which receives
        // message only when it is non-empty.
        activity.messageController.scrollToBottom();
        if (!TextUtils.isEmpty(message)) {
            activity.handleCommand(message);
        }
    }
}
