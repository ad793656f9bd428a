/*
 * Names a per-site database "rss_site_" + siteId + ".db" and deletes it on clear. Each getInstance
 * call makes a new object, and nothing is opened before clear.
 */
package com.elnoren.mobile.rss.dao;

import android.content.Context;

/**
 * The cache of one subscribed sub-site (database "rss_site_SITEID.db"), which clearing the cache
 * deletes.
 */
public class RssSiteDao {

    private final Context context;
    private final String databaseName;

    public static RssSiteDao getInstance(Context context, String siteId) {
        // Holds the application context, so keeping this object does not keep an activity alive. A
        // null siteId gives the name rss_site_null.db.
        return new RssSiteDao(context.getApplicationContext(), "rss_site_" + siteId + ".db");
    }

    private RssSiteDao(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    /** Deletes the site's cached articles and images list. */
    public void clear() {
        // The boolean returned by deleteDatabase is dropped, so callers cannot tell whether a file
        // existed.
        context.deleteDatabase(databaseName);
    }
}
