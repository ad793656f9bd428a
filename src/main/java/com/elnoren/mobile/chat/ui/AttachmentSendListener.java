/*
 * Confirm-button listener that closes the fragment's send dialog, then reads the typed text and
 * picked images from it and passes them, with the current selection, to sendTextAndImages.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.fanzhou.common.ImageItem;

import java.util.List;

/**
 * 附件发送监听器
 */
class AttachmentSendListener implements DialogInterface.OnClickListener {

    final SelectConversationFragment owner;

    AttachmentSendListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendDialog.dismiss();

        String txt = owner.sendDialog.getText();
        List<ImageItem> imageItems = owner.sendDialog.getImageItems();

        owner.sendTextAndImages(owner.selectedConversations, txt, imageItems);
    }

}
