/*
 * Process-wide singleton that holds at most one Callback. Setting a callback replaces the previous
 * one, and notifyListener forwards to it only when one is set. By default onNotify routes to
 * onLoginCheck, whose default body does nothing.
 */
package com.elnoren.mobile.resource;

public class ListenerHolder {
    private static ListenerHolder instance = new ListenerHolder();
    public Callback listener;

    private ListenerHolder() {

    }

    public static ListenerHolder getInstance() {
        return instance;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onNotify();
        }
    }

    public void setListener(Callback callback) {
        this.listener = callback;
    }

    /** Told to check the login state again; onLoginCheck is its other name. */
    public interface Callback {
        default void onNotify() {
            onLoginCheck();
        }

        default void onLoginCheck() {
        }
    }
}
