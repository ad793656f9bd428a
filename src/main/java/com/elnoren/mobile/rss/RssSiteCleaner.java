/*
 * Deletes one site's cache folder, ROOT_PATH/rss/siteId, through Base64Utils.deleteFile and
 * returns that call's result.
 */
package com.elnoren.mobile.rss;

import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.util.AppPaths;

import java.io.File;

/**
 * Removes what was cached for a collected RSS site (its folder under the app folder's "rss").
 */
public class RssSiteCleaner {

    public static boolean clearSite(RssCollectionsInfo site) {
        // A null site or a null id returns false without touching the disk.
        if (site == null || site.getSiteId() == null) {
            return false;
        }
        return Base64Utils.deleteFile(new File(AppPaths.ROOT_PATH + File.separator + "rss", site.getSiteId()));
    }
}
