/*
 * Static, mutable holders shared by the whole process; both stay 0 until something assigns them.
 */
package com.elnoren.reader;

/**
 * Sizes the reader's book grids use, in pixels; the launcher sets them from the app's dimensions.
 */
public class ReaderConfig {
    public static int gridItemWidth;
    public static int gridItemHeight;
}
