package com.elnoren.mobile.chat.ui;

/**
 * Sends the recent image that was picked from the popup as an image message.
 */
class ChatInputListener implements RecentImagePopup.ImageSelectListener {
    final ChattingActivity activity;

    ChatInputListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSelected(String path) {
        activity.sendImage(path);
    }
}
