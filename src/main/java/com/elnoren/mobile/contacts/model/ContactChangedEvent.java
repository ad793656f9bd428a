package com.elnoren.mobile.contacts.model;

/**
 * Posted on the EventBus when the person groups or their members change.
 */
public class ContactChangedEvent {
}
