/*
 * Adds nothing to the forward result handling; success, mute and failure are handled exactly as
 * for any forward.
 */
package com.elnoren.mobile.chat.manager;

/**
 * The end of forwarding the picked messages to a group chat made from the selection, told as for
 * other forwards.
 */
class ForwardMuteResultCallback extends ForwardResultCallback {

    ForwardMuteResultCallback(GroupCreator owner, ConversationManager conversationManager) {
        super(owner, conversationManager);
    }
}
