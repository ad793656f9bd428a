/*
 * Singleton SQLite helper over one table of collected sites, where a row is identified by siteId,
 * unitId and owner. Writes and lookups turn null keys into empty strings through nonNull, so a row
 * stored with null keys is found again by the same nulls. Public methods are synchronized on the
 * one instance, and list queries return rows ordered by rowid.
 */
package com.elnoren.mobile.rss.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.rss.RssCollectionsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The RSS sites (newspapers, web reading, video and audio channels) that users have on their
 * shelves, one row per site, owner and unit.
 */
public class RssCollectionDao extends SQLiteOpenHelper {
    private static final String DATABASE = "rss_collections.db";
    private static final String TABLE = "rss_collections";
    /**
     * One helper shared by the whole process, created lazily on the first getInstance call.
     */
    private static RssCollectionDao instance;

    public static synchronized RssCollectionDao getInstance(Context context) {
        if (instance == null) {
            instance = new RssCollectionDao(context.getApplicationContext());
        }
        return instance;
    }

    private RssCollectionDao(Context context) {
        // Schema version 1. onUpgrade is empty, so raising the version would leave the table
        // unchanged.
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint, so the same site, unit and owner can be stored
        // twice. contains tells whether a row is already there.
        db.execSQL("CREATE TABLE " + TABLE + " (siteId TEXT, siteName TEXT, owner TEXT, unitId TEXT, logoUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized boolean contains(String siteId, String unitId, String owner) {
        // Keys pass through nonNull the same way insert stores them, so null and empty match each
        // other.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "siteId = ? and unitId = ? and owner = ?",
                new String[]{nonNull(siteId), nonNull(unitId), nonNull(owner)}, null, null, null);
        try {
            // True when at least one row matches. The finally block closes the cursor even if
            // moveToFirst throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Same result as contains. This method is not synchronized itself, but the call it makes is.
     */
    public boolean exists(String siteId, String unitId, String owner) {
        return contains(siteId, unitId, owner);
    }

    public synchronized boolean insert(RssCollectionsInfo info) {
        ContentValues values = new ContentValues();
        values.put("siteId", nonNull(info.getSiteId()));
        // siteName and logoUrl are stored as given, null included. Only the three key columns are
        // normalized.
        values.put("siteName", info.getSiteName());
        values.put("owner", nonNull(info.getOwner()));
        values.put("unitId", nonNull(info.getUnitId()));
        values.put("logoUrl", info.getLogoUrl());
        // SQLiteDatabase.insert returns -1 on failure, so false means no row was written.
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public synchronized List<RssCollectionsInfo> getCollections(String unitId, String owner) {
        return query("unitId = ? and owner = ?", new String[]{nonNull(unitId), nonNull(owner)});
    }

    public synchronized List<RssCollectionsInfo> getAllCollections() {
        return query(null, null);
    }

    /**
     * Not synchronized itself; both callers are. A null where and null args select every row.
     */
    private List<RssCollectionsInfo> query(String where, String[] args) {
        List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
        // Sorted by ascending rowid, which normally follows insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                RssCollectionsInfo info = new RssCollectionsInfo();
                info.setSiteId(cursor.getString(cursor.getColumnIndex("siteId")));
                info.setSiteName(cursor.getString(cursor.getColumnIndex("siteName")));
                info.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
                info.setUnitId(cursor.getString(cursor.getColumnIndex("unitId")));
                info.setLogoUrl(cursor.getString(cursor.getColumnIndex("logoUrl")));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * SQLiteDatabase.query rejects null selection arguments, so null keys become the empty string.
     * insert uses the same mapping so that lookups match.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
