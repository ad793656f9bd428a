package com.elnoren.mobile.chat.event;

/**
 * Posted when the people of the listed conversations have been loaded, so lists redraw.
 */
public class ConversationsChangedEvent {
}
