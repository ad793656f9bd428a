/*
 * onLoaded receives one person; onFailed carries no detail.
 */
package com.elnoren.mobile.contacts;

/**
 * Told when persons asked for by uid have been loaded, or could not be.
 */
public interface ContactLoadListener {
    void onLoaded(ContactPersonInfo contact);

    void onFailed();
}
