/*
 * Callback interface through which a contact lookup hands back the loaded person.
 */
package com.elnoren.mobile.contacts;

/**
 * Gets the person that a lookup loaded.
 */
public interface ContactPersonCallback {
    void onContactLoaded(ContactPersonInfo contact);
}
