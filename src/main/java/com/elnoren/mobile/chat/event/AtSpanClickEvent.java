package com.elnoren.mobile.chat.event;

/**
 * Posted when an @mention span in a chat message is tapped.
 */
public class AtSpanClickEvent {
}
