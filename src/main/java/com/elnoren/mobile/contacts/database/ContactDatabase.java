/*
 * SQLite helper shared as one instance per process. onCreate builds the person table through
 * TableUtils and then the department table. onUpgrade lets the person table migrate itself and
 * creates the department table only if it is absent. Department rows are written with replace on
 * conflict and read back through queryDepts in rowid order. The top-level and search queries split
 * departments by custom = 1, meaning user-built, or not.
 */
package com.elnoren.mobile.contacts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the contacts: the persons (ContactPersonTable, read and written by
 * database.ContactManager) and the departments of the organisation and of the user.
 */
public class ContactDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "contacts.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database the next time it
     * is opened.
     */
    private static final int DB_VERSION = 30;
    static final String DEPT_TABLE = "ContactsDepartmentInfo";
    private static final String[] DEPT_COLUMNS = {"id", "pid", "name", "level", "custom", "creatorid", "usercount"};

    private static ContactDatabase instance;

    private final ContactPersonTable personTable = new ContactPersonTable();

    /**
     * Keeps the application context, so the static instance holds no activity. The method is
     * synchronized so two threads cannot build two helpers.
     */
    public static synchronized ContactDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ContactDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private ContactDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableUtils.createTable(db, personTable, personTable.getTableName());
        createDeptTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        personTable.onUpgrade(db, oldVersion, newVersion);
        // Because of "if not exists", existing department rows stay in place across upgrades.
        createDeptTable(db);
    }

    private void createDeptTable(SQLiteDatabase db) {
        // id is the primary key, so a department inserted again with the same id replaces the old
        // row.
        db.execSQL("create table if not exists " + DEPT_TABLE + " (id text primary key, pid text, name text,"
                + " level integer, custom integer, creatorid integer, usercount integer)");
    }

    public void clearDepartments() {
        getWritableDatabase().delete(DEPT_TABLE, null, null);
    }

    public void insertDepartments(List<ContactsDepartmentInfo> depts) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole batch, so the rows commit together rather than one
        // commit per row. An exception skips setTransactionSuccessful, and endTransaction then
        // rolls everything back.
        db.beginTransaction();
        try {
            for (ContactsDepartmentInfo dept : depts) {
                ContentValues values = new ContentValues();
                values.put("id", dept.getId());
                values.put("pid", dept.getPid());
                values.put("name", dept.getName());
                values.put("level", dept.getLevel());
                values.put("custom", dept.getCustom());
                values.put("creatorid", dept.getCreatorid());
                values.put("usercount", dept.getUsercount());
                db.insertWithOnConflict(DEPT_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The top departments: of the organisation (organisation true), or those the user built
     * himself (his own contacts).
     */
    public List<ContactsDepartmentInfo> getDepts(boolean organisation) {
        if (organisation) {
            // level<=1 limits the result to top departments. Example: custom 0 at level 1 is an
            // organisation top department; custom 1 at level 0 is one of the user's own.
            return queryDepts("custom<>1 and level<=1", null);
        }
        return queryDepts("custom=1 and level<=1", null);
    }

    public List<ContactsDepartmentInfo> getChildDepts(String pid) {
        return queryDepts("pid=?", new String[]{pid});
    }

    public List<ContactsDepartmentInfo> searchDepts(String keyword, boolean organisation) {
        // A null keyword becomes "%%", which matches every department of that kind whose name is
        // not null.
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        if (organisation) {
            return queryDepts("name like ? and custom<>1", new String[]{like});
        }
        return queryDepts("name like ? and custom=1", new String[]{like});
    }

    public void removeById(String id) {
        getWritableDatabase().delete(DEPT_TABLE, "id=?", new String[]{id});
    }

    public void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(DEPT_TABLE, null, null);
        // Empties both tables but keeps their schema.
        db.delete(personTable.getTableName(), null, null);
    }

    private List<ContactsDepartmentInfo> queryDepts(String selection, String[] args) {
        List<ContactsDepartmentInfo> depts = new ArrayList<ContactsDepartmentInfo>();
        // Ordering by rowid returns departments in insertion order. A replaced row gets a new
        // rowid, so it moves to the end.
        Cursor c = getReadableDatabase().query(DEPT_TABLE, DEPT_COLUMNS, selection, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
                // These indexes follow the order of DEPT_COLUMNS, so reorder both together.
                dept.setId(c.getString(0));
                dept.setPid(c.getString(1));
                dept.setName(c.getString(2));
                dept.setLevel(c.getInt(3));
                dept.setCustom(c.getInt(4));
                dept.setCreatorid(c.getInt(5));
                dept.setUsercount(c.getInt(6));
                depts.add(dept);
            }
        } finally {
            c.close();
        }
        return depts;
    }
}
