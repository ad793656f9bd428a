/*
 * Callback through which a toggle reports its new boolean state.
 */
package com.elnoren.mobile.chat.ui;

public interface ToggleCallback {
    void onStateChanged(boolean state);
}
