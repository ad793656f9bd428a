/*
 * Adds nothing to the forward result handling; success, mute and failure are handled exactly as
 * for any forward.
 */
package com.elnoren.mobile.chat.manager;

/**
 * The end of forwarding the picked attachments to a group chat made from the selection, told as for
 * other forwards.
 */
class ForwardRetryResultCallback extends ForwardResultCallback {

    ForwardRetryResultCallback(GroupCreator owner, ConversationManager conversationManager) {
        super(owner, conversationManager);
    }
}
