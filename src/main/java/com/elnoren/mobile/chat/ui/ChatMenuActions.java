/*
 * Callback for the text context menu that applies the chosen action (call, copy or add contact) to
 * the text captured at construction, by delegating each one to the activity.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.widget.ChatTextMenu;

class ChatMenuActions implements ChatTextMenu.MenuCallback {
    final ChattingActivity activity;
    final String text;

    ChatMenuActions(ChattingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onCall() {
        activity.callPhone(text);
    }

    @Override
    public void onCopy() {
        activity.copyToClipboard(text);
    }

    @Override
    public void onAddContact() {
        activity.addContact(text);
    }
}
