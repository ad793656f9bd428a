package com.elnoren.fanya.common;

import android.os.Environment;

import java.io.File;

/** Folders of the course client on external storage. */
public class FilePaths {
	/** Where course attachments are downloaded. */
	public static final File downloadDir = new File(Environment.getExternalStorageDirectory(), "fanya_download");
}
