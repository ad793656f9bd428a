package com.elnoren.mobile.chat.bean;

/**
 * The sections of the chat search results; a section's ordinal is the code of its title row, and
 * a "more" row's ordinal tells the opened search screen which section to list in full.
 */
public enum SeparatorId {
    PERSON, MORE_PERSON, CHAT_RECORD, MORE_CHAT_RECORD
}
