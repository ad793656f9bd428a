/*
 * Data access for the reminder table through RemindDbHelper: inserts, updates, deletions and
 * queries that turn rows into RemindBean objects. Each statement or query method opens the
 * database, runs one operation, closes its cursor if any and then the database, so no handle is
 * kept between calls and callers need no open or close order. Rows are addressed by remindId or by
 * createTime, and the isRead and redFlag integer columns back the read lists and the count.
 * Finders return null when no row matches; list methods return an empty list.
 */
package com.elnoren.reminder.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.reminder.bean.RemindBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作方法
 */

public class RemindDao {

    /**
     * One helper per DAO; its database getters lock on the helper class, so opening is serialized
     * across DAOs.
     */
    private RemindDbHelper dbHelper;
    private Context context;

    public RemindDao(Context context) {
        dbHelper = new RemindDbHelper(context);
        this.context = context;
    }

    /**
     * A null or empty list does nothing; beans are inserted in list order and the returned ids are
     * not kept, so the beans' own id fields stay unchanged.
     */
    public void insertAll(List<RemindBean> list) {
        if (list != null && list.size() > 0) {
            for (RemindBean bean : list) {
                insert(bean);
            }
        }
    }

    // 数据库插入数据
    public int insert(RemindBean bean) {
        // Writes go through getReadableDatabase; SQLiteOpenHelper normally returns the same
        // writable database there, opening read-only only when it cannot open for writing.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("createTime", bean.getCreatTime());
        values.put("happenTime", bean.getHappenTime());
        values.put("remindTime", bean.getRemindTime());
        values.put("remindContent", bean.getRemindContent());
        values.put("isRead", bean.getIsRead());
        // Every new row starts with redFlag 0 whatever the bean holds, so it is counted by
        // countWithoutRedFlag until a red-flag update changes it.
        values.put("redFlag", 0);
        values.put("noteJsonString", bean.getNoteJsonString());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        Long result = db.insert(RemindDbHelper.TABLE_NAME, null, values);
        db.close();
        // The long id is narrowed to int; -1 stays -1, which RemindAlarmManager.add checks before
        // arming an alarm.
        return new Long(result).intValue();
    }

    // 数据库删除
    public int deleteById(int remindId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the number of rows removed, 0 when no row has this remindId.
        int temp = db.delete(RemindDbHelper.TABLE_NAME, "remindId = ?", new String[]{remindId + ""});
        db.close();
        return temp;

    }

    // 数据库删除
    public int deleteByCreateTime(Long createTime) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Every row with this createTime is removed, not only the first; the Long is bound as its
        // decimal string, and a null argument becomes the text "null".
        int temp = db.delete(RemindDbHelper.TABLE_NAME, "createTime = ?", new String[]{createTime + ""});
        db.close();
        return temp;

    }

    // 数据库修改数据
    public int update(RemindBean bean) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Writes every column except redFlag and remindId, so an edit keeps the red flag, and the
        // row is chosen by bean.getId().
        ContentValues values = new ContentValues();
        values.put("createTime", bean.getCreatTime());
        values.put("happenTime", bean.getHappenTime());
        values.put("remindTime", bean.getRemindTime());
        values.put("remindContent", bean.getRemindContent());
        values.put("isRead", bean.getIsRead());
        values.put("noteJsonString", bean.getNoteJsonString());
        // Returns the number of rows changed, 0 when the id matches nothing.
        int temp = db.update(RemindDbHelper.TABLE_NAME, values, "remindId=?", new String[]{bean.getId() + ""});
        db.close();
        return temp;
    }

    // 数据库查询
    public RemindBean findById(int remindId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Looks one reminder up by primary key; the loop ends on the last matching row, and since
        // remindId is the primary key there is at most one.
        Cursor cursor = db.query(RemindDbHelper.TABLE_NAME, new String[]{
                        "remindId",
                        "createTime",
                        "happenTime",
                        "remindTime",
                        "remindContent",
                        "isRead",
                        "noteJsonString"},
                "remindId=?", new String[]{remindId + ""},
                null, null, null);
        // Stays null when the cursor is empty, which is the not-found result.
        RemindBean bean = null;
        while (cursor.moveToNext()) {
            // The id comes from the argument rather than the cursor, as the two are equal for a
            // matching row.
            int id = remindId;
            Long creatTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            Long happenTime = cursor.getLong(cursor.getColumnIndex("happenTime"));
            Long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String content = cursor.getString(cursor.getColumnIndex("remindContent"));

            bean = new RemindBean(id, creatTime, happenTime, remindTime, content, isRead);
            bean.setNoteJsonString(cursor.getString(cursor.getColumnIndex("noteJsonString")));
        }
        cursor.close();
        db.close();
        return bean;
    }


    // 数据库查询
    public RemindBean findLatestUnread() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Unread rows (isRead 0) sorted by happenTime descending, so the first row has the latest
        // happenTime: of unread reminders at 08:00 and 20:00, the 20:00 one is returned.
        Cursor cursor = db.query(RemindDbHelper.TABLE_NAME, new String[]{
                        "remindId",
                        "createTime",
                        "happenTime",
                        "remindTime",
                        "remindContent",
                        "isRead"},
                "isRead=?", new String[]{0 + ""},
                null, null, "happenTime desc");
        RemindBean bean = null;
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("remindId"));
            Long creatTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            Long happenTime = cursor.getLong(cursor.getColumnIndex("happenTime"));
            Long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String content = cursor.getString(cursor.getColumnIndex("remindContent"));

            // This finder neither selects noteJsonString nor sets it on the bean it returns.
            bean = new RemindBean(id, creatTime, happenTime, remindTime, content, isRead);
        }
        cursor.close();
        db.close();
        return bean;
    }



    // 数据库查询
    public RemindBean findByCreateTime(Long createTime) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Looks a reminder up by createTime, the key RemindNavigator uses for details and note
        // strings; if several rows share it, the loop keeps the last row the cursor yields.
        Cursor cursor = db.query(RemindDbHelper.TABLE_NAME, new String[]{
                        "remindId",
                        "createTime",
                        "happenTime",
                        "remindTime",
                        "remindContent",
                        "isRead",
                        "noteJsonString"},
                "createTime=?", new String[]{createTime + ""},
                null, null, null);
        RemindBean bean = null;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("remindId"));
            Long happenTime = cursor.getLong(cursor.getColumnIndex("happenTime"));
            Long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String content = cursor.getString(cursor.getColumnIndex("remindContent"));

            // createTime is the argument itself, not read back from the cursor.
            bean = new RemindBean(id, createTime, happenTime, remindTime, content, isRead);
            bean.setNoteJsonString(cursor.getString(cursor.getColumnIndex("noteJsonString")));
        }
        cursor.close();
        db.close();
        return bean;
    }

    // 数据库查询
    public ArrayList<RemindBean> findAll() {//将游标装进集合
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<RemindBean> beans = new ArrayList<>();
        // A null column list selects every column, including redFlag, though only the columns read
        // below reach the bean; no order is given, so rows arrive in whatever order SQLite
        // returns.
        Cursor cursor = db.query(RemindDbHelper.TABLE_NAME, null, null, null, null, null, null);
        RemindBean bean = null;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("remindId"));
            Long creatTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            Long happenTime = cursor.getLong(cursor.getColumnIndex("happenTime"));
            Long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String content = cursor.getString(cursor.getColumnIndex("remindContent"));
            bean = new RemindBean(id, creatTime, happenTime, remindTime, content, isRead);
            bean.setNoteJsonString(cursor.getString(cursor.getColumnIndex("noteJsonString")));
            beans.add(bean);
        }
        cursor.close();
        db.close();
        return beans;
    }


    // 数据库更新已读状态
    public int updateReadState(int id, int state) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("isRead", state);
        // Sets isRead on the one row with this remindId and returns the number of rows changed.
        int result = db.update(RemindDbHelper.TABLE_NAME, values, "remindId=?", new String[]{id + ""});
        db.close();
        return new Long(result).intValue();
    }


    // 数据库更新红点标记
    public int updateRedFlag(int id, int flag) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("redFlag", flag);
        // Sets redFlag on the one row with this remindId; markHandled calls it right after
        // updateReadState with the same value.
        int result = db.update(RemindDbHelper.TABLE_NAME, values, "remindId=?", new String[]{id + ""});
        db.close();
        return new Long(result).intValue();
    }

    // 数据库更新全部红点标记
    public int setAllRedFlagged() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("redFlag", 1);
        // A null where clause updates every row, so countWithoutRedFlag returns 0 afterwards until
        // a new row is inserted.
        int result = db.update(RemindDbHelper.TABLE_NAME, values, null, null);
        db.close();
        return new Long(result).intValue();
    }

    // 数据库统计数量
    public int countWithoutRedFlag() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(RemindDbHelper.TABLE_NAME, new String[]{
                        "redFlag"},
                "redFlag=?", new String[]{0 + ""},
                null, null, null);
        // The count is the cursor's row count; only redFlag is selected because just the number of
        // matching rows is needed.
        int result = cursor.getCount();
        cursor.close();
        db.close();
        return result;
    }

    // 列出未读提醒
    public ArrayList<RemindBean> findUnreadList() {//将游标装进集合
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<RemindBean> beans = new ArrayList<>();
        // Only isRead 0; a row holding any other isRead value appears in neither this list nor
        // findReadList.
        Cursor cursor = db.query(RemindDbHelper.TABLE_NAME, new String[]{
                        "remindId",
                        "createTime",
                        "happenTime",
                        "remindTime",
                        "remindContent",
                        "isRead",
                        "noteJsonString"},
                "isRead=?", new String[]{0 + ""},
                null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("remindId"));
            Long creatTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            Long happenTime = cursor.getLong(cursor.getColumnIndex("happenTime"));
            Long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String content = cursor.getString(cursor.getColumnIndex("remindContent"));
            RemindBean bean = new RemindBean(id, creatTime, happenTime, remindTime, content, isRead);
            bean.setNoteJsonString(cursor.getString(cursor.getColumnIndex("noteJsonString")));
            beans.add(bean);
        }
        cursor.close();
        db.close();
        return beans;
    }

    // 列出已读提醒
    public ArrayList<RemindBean> findReadList() {//将游标装进集合
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<RemindBean> beans = new ArrayList<>();
        // Only isRead 1, the value markHandled writes when rescheduleAll retires a past one-off
        // reminder.
        Cursor cursor = db.query(RemindDbHelper.TABLE_NAME, new String[]{
                        "remindId",
                        "createTime",
                        "happenTime",
                        "remindTime",
                        "remindContent",
                        "isRead",
                        "noteJsonString"},
                "isRead=?", new String[]{1 + ""},
                null, null, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("remindId"));
            Long creatTime = cursor.getLong(cursor.getColumnIndex("createTime"));
            Long happenTime = cursor.getLong(cursor.getColumnIndex("happenTime"));
            Long remindTime = cursor.getLong(cursor.getColumnIndex("remindTime"));
            int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String content = cursor.getString(cursor.getColumnIndex("remindContent"));
            RemindBean bean = new RemindBean(id, creatTime, happenTime, remindTime, content, isRead);
            bean.setNoteJsonString(cursor.getString(cursor.getColumnIndex("noteJsonString")));
            beans.add(bean);
        }
        cursor.close();
        db.close();
        return beans;
    }
}
