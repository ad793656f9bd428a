/*
 * Stores and reads download-assist records (dxNumber, unitId, ssid, extra) in one SQLite table
 * through a single shared instance created by getInstance. Lookups build a "column = ?" selection,
 * run a query and copy either the first matching row or every row into DownloadAssistInfo objects.
 * Writes fill ContentValues with all four columns. saveOrUpdate calls existsBySsid first and then
 * update or insert, so ssid serves as the key that updates match on. Each method returns null or
 * false when the database is not open or nothing matched.
 */
package com.elnoren.mobile.downloadassist2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.downloadassist.DownloadAssistInfo;

import java.util.ArrayList;
import java.util.List;

public class BookDownloadAssistDao extends SqliteDbHelper{

    /**
     * Lazily created shared instance, assigned only inside the synchronized getInstance, so
     * concurrent first calls still produce one object.
     */
    private static BookDownloadAssistDao instance = null;
    
	private BookDownloadAssistDao(Context context) {
        super(context);
    }

    public static synchronized BookDownloadAssistDao getInstance(Context context) {
		if (instance == null) {
			// The application context is stored instead of the caller's, so the shared instance
			// never keeps an Activity alive after it ends.
			instance = new BookDownloadAssistDao(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Returns the first row whose ssid equals the argument, or null when no row matches or the
	 * database is not open; if several rows share the ssid, only the first one the cursor yields
	 * is read.
	 */
	public DownloadAssistInfo findBySsid(String ssid) {
	    DownloadAssistInfo assistInfo = null;

	    SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
        	String where = BookDownloadAssistTable.ssidColumn + " = ?";
    		
        	Cursor cursor = db.query(BookDownloadAssistTable.tableName, null,
    				where, new String[] { ssid }, null, null, null);
        	
        	if (cursor != null) {
                // An empty result closes the cursor and leaves assistInfo null, so callers can
                // tell "absent" apart from a record with empty fields.
                if (cursor.getCount() == 0) {
                    cursor.close();
                } else {
                    // The object is created once getCount is above zero, so moveToFirst is
                    // expected to succeed and fill all four fields.
                    assistInfo = new DownloadAssistInfo();
                    if (cursor.moveToFirst()) {
                        assistInfo.setDxNumber(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.dxNumberColumn)));
                        assistInfo.setUnitId(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.unitIdColumn)));
                        assistInfo.setSsid(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.ssidColumn)));
                        assistInfo.setExtra(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.extraColumn)));
                    }
                    cursor.close();
                }
            }
        }

        return assistInfo;
	}
	
	/**
	 * Same steps as findBySsid, but matched on dxNumber; returns the first matching row or null.
	 */
	public DownloadAssistInfo findByDxNumber(String dxNumber) {
        DownloadAssistInfo assistInfo = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            String where = BookDownloadAssistTable.dxNumberColumn + " = ?";

            Cursor cursor = db.query(BookDownloadAssistTable.tableName, null, where,
                    new String[] { dxNumber }, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cursor.close();
                } else {
                    assistInfo = new DownloadAssistInfo();
                    if (cursor.moveToFirst()) {
                        assistInfo.setDxNumber(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.dxNumberColumn)));
                        assistInfo.setUnitId(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.unitIdColumn)));
                        assistInfo.setSsid(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.ssidColumn)));
                        assistInfo.setExtra(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.extraColumn)));
                    }
                    cursor.close();
                }
            }
        }

        return assistInfo;
    }

    /**
     * Returns null, not an empty list, when the table has no rows or the database is not open, so
     * callers must check for null; row order is whatever the query yields, since no orderBy is
     * given.
     */
    public List<DownloadAssistInfo> getAll() {
        List<DownloadAssistInfo> list = null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query(BookDownloadAssistTable.tableName, null,
                    null, null, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cursor.close();
                } else {
                    list = new ArrayList<DownloadAssistInfo>();
                    
                    // A new cursor sits before the first row, so moveToNext visits each row
                    // exactly once, starting with the first.
                    while (cursor.moveToNext()) {
                        DownloadAssistInfo assistInfo = new DownloadAssistInfo();
                        assistInfo.setDxNumber(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.dxNumberColumn)));
                        assistInfo.setUnitId(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.unitIdColumn)));
                        assistInfo.setSsid(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.ssidColumn)));
                        assistInfo.setExtra(cursor.getString(cursor
                                .getColumnIndex(BookDownloadAssistTable.extraColumn)));

                        list.add(assistInfo);
                    }
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
	 * 判断是否存在某个ssid
	 * @param ssid
	 * @return
	 */
	public boolean existsBySsid(String ssid) {
	    boolean exists = false;
	    // A null ssid returns false before any query; through saveOrUpdate this sends a record
	    // with a null ssid to insert.
	    if (ssid == null) {
	        return exists;
	    }
        
	    SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            String where = BookDownloadAssistTable.ssidColumn + " = ?";
            
            Cursor cursor = db.query(BookDownloadAssistTable.tableName, null, where, 
                    new String[] { ssid }, null, null, null);
            
            if (cursor != null) {
                // The count is read before the cursor is closed; any count above zero, including
                // duplicates, means the ssid exists.
                int count = cursor.getCount();
                cursor.close();
                
                if (count > 0) {
                    exists = true;
                }
            }        
        }
        
        return exists;
	}
	
	/**
     * 判断是否存在某个dxNumber
     * @param dxNumber
     * @return
     */
    public boolean existsByDxNumber(String dxNumber) {
        // Same row-count check as existsBySsid, keyed on dxNumber; it returns true when one or
        // more rows match.
        boolean exists = false;
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            String where = BookDownloadAssistTable.dxNumberColumn + " = ?";
            
            Cursor cursor = db.query(BookDownloadAssistTable.tableName, null, where, 
                    new String[] { dxNumber }, null, null, null);
            
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                
                if (count > 0) {
                    exists = true;
                }
            }        
        }
        
        return exists;
    }
    
    /**
	 * 保存或更新下载助手信息
	 */
	public boolean saveOrUpdate(DownloadAssistInfo assistInfo) {
		// Example: if a row with ssid "A" is already stored, a record with ssid "A" is written
		// through update, which rewrites all four columns of that row; a new ssid or a null ssid
		// is written through insert.
		if (existsBySsid(assistInfo.getSsid())) {
			return update(assistInfo);
		} else {
			return insert(assistInfo);
		}
	}
	
	/**
	 * The write methods are synchronized on the shared instance, so two writes from different
	 * threads do not interleave; the read methods are not synchronized.
	 */
	public synchronized boolean insert(DownloadAssistInfo assistInfo) {
		boolean res = false;
        
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
        	// 创建一个 ContentValues 对象，相等于一个空的Map，用来装数据
        	ContentValues values = new ContentValues();
        	values.put(BookDownloadAssistTable.dxNumberColumn, assistInfo.getDxNumber());
        	values.put(BookDownloadAssistTable.unitIdColumn, assistInfo.getUnitId());
        	values.put(BookDownloadAssistTable.ssidColumn, assistInfo.getSsid());
        	values.put(BookDownloadAssistTable.extraColumn, assistInfo.getExtra());
        	
            // 使用该database对象插入数据，不用写sql
            long ret = db.insert(BookDownloadAssistTable.tableName, null, values);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive
            // id counts as success.
            if (ret > 0) {
            	res = true;
            }
        }
        
		return res;
	}

	/**
	 * Overwrites every row whose ssid matches the record's ssid, dxNumber included; returns true
	 * when at least one row changed and false when none matched.
	 */
	public synchronized boolean update(DownloadAssistInfo assistInfo) {
		boolean res = false;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
        	String where = BookDownloadAssistTable.ssidColumn + " = ?";
        	ContentValues values = new ContentValues();
        	values.put(BookDownloadAssistTable.dxNumberColumn, assistInfo.getDxNumber());
        	values.put(BookDownloadAssistTable.unitIdColumn, assistInfo.getUnitId());
        	values.put(BookDownloadAssistTable.ssidColumn, assistInfo.getSsid());
        	values.put(BookDownloadAssistTable.extraColumn, assistInfo.getExtra());
        	int r = db.update(BookDownloadAssistTable.tableName, values, where, 
        			new String[] { assistInfo.getSsid() });
            
            if (r > 0) {
            	res = true;
            }
        }
        
		return res;
	}

	/**
	 * Returns false when the table was already empty, because zero rows were deleted, even though
	 * the call itself did not fail.
	 */
	public synchronized boolean deleteAll() {
		boolean res = false;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
        	int r = db.delete(BookDownloadAssistTable.tableName, null, null);
            if (r > 0) {
            	res = true;
            }
        }
        
		return res;
	}
	
	/**
	 * Returns true only if at least one row with this ssid was removed.
	 */
	public synchronized boolean deleteBySsid(String ssid) {
		boolean res = false;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
        	String selection = BookDownloadAssistTable.ssidColumn + " = ?";
            int r = db.delete(BookDownloadAssistTable.tableName, selection, 
            		new String[] { ssid });
            if (r > 0) {
            	res = true;
            }
        }
        
		return res;
	}

	public void noop(){    }
}
