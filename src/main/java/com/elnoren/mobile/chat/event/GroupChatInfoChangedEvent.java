package com.elnoren.mobile.chat.event;

/**
 * Posted when the info of a group chat has been fetched.
 */
public class GroupChatInfoChangedEvent {
}
