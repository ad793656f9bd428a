/*
 * Single-method callback whose onToggle receives one boolean flag.
 */
package com.elnoren.mobile.note;

public interface ToggleListener {
    void onToggle(boolean toggle);
}
