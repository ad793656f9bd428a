/*
 * Deletes files in the FileManager "icon" directory whose last modification is more than 120 hours
 * old; a missing or unreadable directory leaves nothing to do.
 */
package com.elnoren.mobile;

import com.fanzhou.storage.FileManager;
import com.fanzhou.task.MyAsyncTask;

import java.io.File;

/**
 * icon 目录缓存五日清理
 * 
 */ 
public class IconCacheCleanTask extends MyAsyncTask<Void, Void, Void> {

	/** 缓存文件过期时间,120hour */
	private final long maxAgeMillis = 120 * 3600 * 1000;
	@Override
	protected Void doInBackground(Void... params) {
		String pathIcon = FileManager.getInstance().getDirectory("icon").toString();
		File filePath = new File(pathIcon);
		if (filePath.exists()) {
			File[] files = filePath.listFiles();
			if (files == null)
				return null;
			for (File file : files) {
				// Age is the time since last modification; a file changed 121 hours ago is
				// deleted, one changed 119 hours ago is kept.
				long freshness = System.currentTimeMillis()- file.lastModified();
				if (freshness > maxAgeMillis) {
					file.delete();
				}
			}
		}

		return null;
	}

}
