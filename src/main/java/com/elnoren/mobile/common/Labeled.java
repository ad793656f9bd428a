/*
 * Contract for objects that supply a text label for display.
 */
package com.elnoren.mobile.common;

public interface Labeled {
    public String getLabel();
}
