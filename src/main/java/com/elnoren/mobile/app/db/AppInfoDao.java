/*
 * Stores the apps subscribed in one catalogue in a SQLite table of their own and answers whether
 * an app is already there. getInstance keeps one DAO per catalogue id, and building a DAO creates
 * its table if needed, with six text columns. insert writes the lookup columns next to the whole
 * app as JSON. The contains methods all run one query through has, which matches a chosen column
 * together with owner and unit_id.
 */
package com.elnoren.mobile.app.db;

import android.content.ContentValues;
import android.content.Context;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.fanzhou.common.JsonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The apps a user subscribed to in one catalogue, kept in the table app_info_CATAID of the app
 * database, keyed by aid, owner and unit.
 */
public class AppInfoDao extends SqliteDbHelper {
    /**
     * One DAO per catalogue id, shared by every caller and only touched inside the synchronized
     * getInstance.
     */
    private static final Map<String, AppInfoDao> instances = new HashMap<String, AppInfoDao>();

    private final String tableName;

    /**
     * A null cataId is filed under the same key as an empty one, so both share one instance and
     * one table. The application context is kept rather than the caller's, because the DAO stays
     * in the static map after any screen closes.
     */
    public static synchronized AppInfoDao getInstance(Context context, String cataId) {
        String key = cataId == null ? "" : cataId;
        AppInfoDao dao = instances.get(key);
        if (dao == null) {
            dao = new AppInfoDao(context.getApplicationContext(), key);
            instances.put(key, dao);
        }
        return dao;
    }

    private AppInfoDao(Context context, String cataId) {
        super(context);
        // Each character that is not a letter, digit or underscore becomes an underscore, so
        // "a-b.c" gives app_info_a_b_c. Ids that differ only in such characters land in the same
        // table.
        tableName = "app_info_" + cataId.replaceAll("\\W", "_");
        TableUtils.ensureTable(dbHelper.getWritableDatabase(), new TableDefinition() {
            @Override
            public String getTableName() {
                return tableName;
            }

            @Override
            public String[] getColumns() {
                return new String[]{"aid", "app_id", "url", "owner", "unit_id", "content"};
            }

            @Override
            public String[] getColumnTypes() {
                return new String[]{" text", " text", " text", " text", " text", " text"};
            }
        }, tableName);
    }

    /**
     * Adds a row without looking for an existing one, so inserting the same app twice gives two
     * rows. Returns true when SQLite hands back a row id above zero; an insert error returns -1,
     * which gives false.
     */
    public boolean insert(AppInfo app) {
        ContentValues cv = new ContentValues();
        cv.put("aid", app.getAid());
        cv.put("app_id", app.getAppId());
        cv.put("url", app.getUrl());
        cv.put("owner", app.getOwner());
        cv.put("unit_id", app.getUnitId());
        cv.put("content", JsonHelper.getInstance().toJson(app));
        return dbHelper.getWritableDatabase().insert(tableName, null, cv) > 0;
    }

    public boolean exists(String aid, String owner, String unitId) {
        return has("aid", aid, owner, unitId);
    }

    public boolean contains(String aid, String owner, String unitId) {
        return exists(aid, owner, unitId);
    }

    public boolean containsAppId(String appId, String owner, String unitId) {
        return has("app_id", appId, owner, unitId);
    }

    public boolean containsAppUrl(String url, String owner, String unitId) {
        return has("url", url, owner, unitId);
    }

    /**
     * Selects only the asked column, for rows where it, owner and unit_id all equal the given
     * values, and lets the inherited exist decide from the cursor.
     */
    private boolean has(String column, String value, String owner, String unitId) {
        return exist(dbHelper.getReadableDatabase().query(tableName, new String[]{column},
                column + "=? and owner=? and unit_id=?", new String[]{value, owner, unitId}, null, null, null));
    }
}
