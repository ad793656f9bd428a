// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import java.util.HashMap;
import java.util.Map;

/** The document download being followed (downloadId, -1 for none) and what each download is for. */
public class DownloadHelper {
    public static long downloadId = -1;
    private static final Map<Long, Object> beans = new HashMap<Long, Object>();

    static synchronized void put(long id, Object bean) {
        beans.put(id, bean);
        downloadId = id;
    }

    /** The description handed to DocumentDownloader.startDownload for this download, or null. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getDownloadBean(long id) {
        return (T) beans.get(id);
    }
}
