/*
 * Extends nothing, so it is neither serializable nor parsed from JSON.
 */
package com.elnoren.fanya.common.model;

import java.io.File;

/** A document of a card being downloaded: where from, where to, its type and name. */
public class DownloadBean {
	public String fileType;
	public String downloadUrl;
	public File filePath;
	public String docName;
}
