/*
 * A mutable static field with no locking, true by default. Whatever value was written last before
 * a viewer starts is the value that viewer sees.
 */
package com.elnoren.mobile.webapp.jsprotocal;

/**
 * Whether the next web viewer that opens lets its page call native protocols. Screens that open
 * a downloaded local package switch it off first; the viewer takes the value when it starts and
 * puts it back on for the next one.
 */
public class JsProtocolFlags {
    public static boolean enabled = true;
}
