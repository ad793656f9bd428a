/*
 * Holds the int code that marks an audio file among the kinds of file that can be uploaded.
 */
package com.elnoren.upload.entity;

/**
 * The kinds of file a user can pick to upload.
 */
public class UploadFileInfo {
    public static final int audioType = 1;
}
