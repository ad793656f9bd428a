package com.elnoren.mobile.chat.event;

/**
 * Posted when the main tab screen is touched while the chat list shows.
 */
public class ChatTouchEvent {
}
