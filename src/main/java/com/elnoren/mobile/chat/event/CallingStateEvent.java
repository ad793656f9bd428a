package com.elnoren.mobile.chat.event;

/**
 * Posted when the state of the voice call changes.
 */
public class CallingStateEvent {
}
