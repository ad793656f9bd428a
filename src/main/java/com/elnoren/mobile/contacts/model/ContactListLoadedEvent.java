package com.elnoren.mobile.contacts.model;

/**
 * Posted on the EventBus when the list of friends (follows) is loaded or changes.
 */
public class ContactListLoadedEvent {
}
