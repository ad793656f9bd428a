package com.elnoren.mobile.chat.event;

/**
 * Posted when the messages tab icon is tapped twice: the list scrolls to the next unread chat.
 */
public class MessageIconClickEvent {
}
