package com.elnoren.mobile.chat.ui;

/**
 * Appends the selected image path into the chat input text.
 */
class ChatInputListener implements RecentImagePopup.ImageSelectListener {
    final ChattingActivity activity;

    ChatInputListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSelected(String path) {
        activity.appendText(path);
    }
}
