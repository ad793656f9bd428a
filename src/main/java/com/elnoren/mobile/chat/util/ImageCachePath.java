/*
 * Maps a file name or URL to a local path in the SDK's image directory, keeping only the text
 * after the last "/".
 */
package com.elnoren.mobile.chat.util;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class ImageCachePath {

	/**
	 * fileName must not be null. For example, "photos/b.jpg" becomes the image directory plus
	 * "/b.jpg", and a name with no "/" is kept whole.
	 */
	public static String getImageFilePath(String fileName) {
		final String filePath = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
		final String newFilePath = PathUtil.getInstance().getImagePath() + "/" + filePath;
		EMLog.d("msg", "image path:" + newFilePath);
		return newFilePath;
	}

	/**
	 * Same mapping as getImageFilePath with a "th" prefix, so "photos/b.jpg" becomes the image
	 * directory plus "/thb.jpg".
	 */
	public static String getThumbnailFilePath(String fileName) {
		final String filePath = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
		final String newFilePath = PathUtil.getInstance().getImagePath() + "/th" + filePath;
		EMLog.d("msg", "thum image path:" + newFilePath);
		return newFilePath;
	}

	/** Where the image at a URL is cached ("" for no URL): {@link #getImageFilePath}. */
	public static String getLocalPath(String url) {
		return url == null || url.length() == 0 ? "" : getImageFilePath(url);
	}
}
