/*
 * Process-wide static fields, written and read without any locking or defaults.
 */
package com.elnoren.document;

/**
 * The newest app version the version check found, and where to download it.
 */
public class Global {
    public static String verName;
    public static String downloadUrl;
}
