/*
 * The three window layouts that WindowStyleListener callbacks pass as their style argument.
 */
package com.elnoren.mobile.live;

/**
 * How a player or streamer window is laid out: in the page (NORMAL), over the whole screen (LARGE)
 * or as a small window that can be dragged (SMALL).
 */
public enum WindowStyle {
    NORMAL, LARGE, SMALL
}
