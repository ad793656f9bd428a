package com.elnoren.mobile.chat.event;

/**
 * Asks the chat lists to reload their conversations.
 */
public class ChatListRefreshEvent {
}
