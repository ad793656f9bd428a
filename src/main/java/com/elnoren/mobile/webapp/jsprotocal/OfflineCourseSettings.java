/*
 * A static switch shared process-wide. It is false until some code sets it.
 */
package com.elnoren.mobile.webapp.jsprotocal;

/**
 * Where local course pages are opened from: the unpacked course folder, or (when set) the folder
 * of single downloaded chapters.
 */
public class OfflineCourseSettings {
    public static boolean useChapterDir;
}
