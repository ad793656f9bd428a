/*
 * Holds the image view and its message, so a tap can ask the view's chat screen to open that
 * message's image.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.easemob.chat.EMMessage;

/**
 * Tapping an image shown from a decoded bitmap opens it full size in the chat.
 */
class BitmapClickListener implements View.OnClickListener {
    final ImageMessageView view;
    final EMMessage message;

    BitmapClickListener(ImageMessageView view, EMMessage message) {
        this.view = view;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // With no chat screen attached, the tap does nothing.
        if (view.chattingActivity != null) {
            view.chattingActivity.openImageMessage(message);
        }
    }
}
