/*
 * One static switch shared process-wide. It is false until set and keeps whatever value was set
 * last.
 */
package com.elnoren.mobile.webapp.jsprotocal;

/**
 * Whether the offline course page shown is a single downloaded resource (kept in the resource
 * folder) rather than a page of a whole unpacked course; bookmarks point at its file accordingly.
 */
public class CourseResourceProtocol {
    public static boolean isSingleResource;
}
