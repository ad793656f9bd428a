/*
 * Stores message-center data in a local SQLite database through MessageCenterDbHelper, with
 * insert, query, update, delete and count calls for the category, profile and body tables named in
 * MessageCenterContract. Every method follows the same pattern: it builds ContentValues or
 * selection arguments, opens a database from the shared helper, runs a single SQLite call, then
 * closes the cursor and database in a finally block. Exceptions are caught and printed, so callers
 * get a default result instead of an exception: 0 for writes and counts, null for single lookups
 * and an empty list for list queries. Categories are matched by id plus unit, profiles by message
 * id plus user uid, and bodies by message id.
 */
package com.elnoren.mobile.messagecenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息本地数据库
 * 目前分为3张表:
 *  消息分类表（tb_message_category）保持分类相关的字段
 *  消息列表表（tb_message_profile）保持消息分类下消息的对象
 *  消息详情表（tb_message_body）保持消息的相关内容，消息具备不同的类型
 */
public class MessageCenterDao {

    /**
     * The single helper every method asks for a readable or writable database; no method keeps the
     * returned database open after it returns.
     */
    private MessageCenterDbHelper dbHelper;

    /**
     * Only builds the helper here; the database itself is opened later, by each method call, and
     * not in this constructor.
     */
    public MessageCenterDao(Context context) {
        dbHelper = new MessageCenterDbHelper(context);
    }

    /**
     * 保存消息分类
     */
    public long insertCategory(MessageCategory category) {
        // Stays 0 when the category is null or when an exception is thrown before the insert
        // returns, so callers should treat 0 (and the -1 that SQLiteDatabase.insert reports on
        // error) as "no row saved".
        long result = 0;
        if (null == category) {
            return result;
        }
        SQLiteDatabase db = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MessageCenterContract.MessageCategoryColumns.idColumn, category.getId());
            contentValues.put(MessageCenterContract.MessageCategoryColumns.nameColumn, category.getName());
            contentValues.put(MessageCenterContract.MessageCategoryColumns.needLoginColumn, category.getNeedLogin());
            contentValues.put(MessageCenterContract.MessageCategoryColumns.unitIdColumn, category.getUnitId());

            db = dbHelper.getWritableDatabase();
            // The second argument is SQLite's null-column hack, which only matters when the
            // ContentValues are empty; here all four columns are always put, so the insert never
            // relies on it.
            result = db.insert(MessageCenterContract.MessageCategoryColumns.tableName, MessageCenterContract.MessageCategoryColumns.idColumn, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                // Closing here also runs after a caught exception.
                db.close();
            }
        }
        return result;
    }

    /**
     * 查询消息分类
     * @param id 消息分类ID
     * @param unitId 单位ID
     */
    public MessageCategory queryCategory(int id, String unitId) {
        // These start as null so the finally block can tell which resources were actually opened
        // when a failure happens part way through.
        SQLiteDatabase db = null;
        MessageCategory item = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Selection arguments must be strings, so the int id is turned into one with id + "";
            // for example id 3 and unitId "u1" give the arguments {"3", "u1"} for "id = ? AND
            // unit_id = ?".
            c = db.query(
                    MessageCenterContract.MessageCategoryColumns.tableName,
                    MessageCenterContract.MessageCategoryColumns.projection,
                    MessageCenterContract.MessageCategoryColumns.idColumn + " = ? AND " + MessageCenterContract.MessageCategoryColumns.unitIdColumn + " = ? ",
                    new String[]{id + "", unitId},
                    null,
                    null,
                    null);
            // Only the first matching row is read; if the cursor is empty the method returns null,
            // the same result a caught exception gives.
            if (c.moveToNext()) {
                item = new MessageCategory();
                // Columns are looked up by name through the contract's projection rather than by
                // position, so the order of the projection array does not affect this mapping.
                item.setId(c.getInt(c.getColumnIndex(MessageCenterContract.MessageCategoryColumns.idColumn)));
                item.setName(c.getString(c.getColumnIndex(MessageCenterContract.MessageCategoryColumns.nameColumn)));
                item.setNeedLogin(c.getInt(c.getColumnIndex(MessageCenterContract.MessageCategoryColumns.needLoginColumn)));
                item.setUnitId(c.getString(c.getColumnIndex(MessageCenterContract.MessageCategoryColumns.unitIdColumn)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            if (null != db) {
                db.close();
            }
        }

        return item;
    }

    /**
     * 根据单位查询所有的消息分类
     */
    public List<MessageCategory> queryCategoriesByUnit(String unitId) {
        SQLiteDatabase db = null;
        // Created before the try, so a failed open or query still returns an empty list rather
        // than null.
        List<MessageCategory> result = new ArrayList<>();
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            c = db.query(
                    MessageCenterContract.MessageCategoryColumns.tableName,
                    MessageCenterContract.MessageCategoryColumns.projection,
                    MessageCenterContract.MessageCategoryColumns.unitIdColumn + " = ? ",
                    new String[]{unitId},
                    null,
                    null,
                    null);
            // Every row for the unit becomes one MessageCategory, in whatever order SQLite returns
            // them, since no sort order is passed.
            while (c.moveToNext()) {
                MessageCategory item = new MessageCategory();
                item.setId(c.getInt(c.getColumnIndex(MessageCenterContract.MessageCategoryColumns.idColumn)));
                item.setName(c.getString(c.getColumnIndex(MessageCenterContract.MessageCategoryColumns.nameColumn)));
                item.setNeedLogin(c.getInt(c.getColumnIndex(MessageCenterContract.MessageCategoryColumns.needLoginColumn)));
                item.setUnitId(c.getString(c.getColumnIndex(MessageCenterContract.MessageCategoryColumns.unitIdColumn)));
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            if (null != db) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 更新消息分类
     */
    public int updateCategory(MessageCategory category) {
        // Stays 0 if nothing matched or an exception was caught; otherwise it is the number of
        // rows SQLiteDatabase.update reports as changed.
        int result = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MessageCenterContract.MessageCategoryColumns.idColumn, category.getId());
            contentValues.put(MessageCenterContract.MessageCategoryColumns.nameColumn, category.getName());
            contentValues.put(MessageCenterContract.MessageCategoryColumns.needLoginColumn, category.getNeedLogin());
            contentValues.put(MessageCenterContract.MessageCategoryColumns.unitIdColumn, category.getUnitId());

            db = dbHelper.getWritableDatabase();
            // The where clause is written out as text but names the same columns as idColumn and
            // unitIdColumn; the row is found by the category's own id and unit, so the id and unit
            // values written back equal the ones matched.
            result = db.update(MessageCenterContract.MessageCategoryColumns.tableName, contentValues, "id = ? AND unit_id = ? ",
                    new String[]{category.getId() + "", category.getUnitId()});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 根据单位删除所有的消息分类
     */
    public int deleteCategoriesByUnit(String unitId) {
        int result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Removes every category row whose unit matches, whatever its id; the returned value
            // is the count SQLiteDatabase.delete reports, or 0 after a caught exception.
            result = db.delete(
                    MessageCenterContract.MessageCategoryColumns.tableName,
                    MessageCenterContract.MessageCategoryColumns.unitIdColumn + " = ? ",
                    new String[]{unitId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 保存消息
     */
    public long insertProfile(MessageProfile profile) {
        // As with categories, a null profile returns 0 at once and no database is opened.
        long result = 0;
        if (null == profile) {
            return result;
        }
        SQLiteDatabase db = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MessageCenterContract.MessageProfileColumns.idColumn, profile.getId());
            contentValues.put(MessageCenterContract.MessageProfileColumns.uidColumn, profile.getUid());
            contentValues.put(MessageCenterContract.MessageProfileColumns.cataIdColumn, profile.getCataid());
            contentValues.put(MessageCenterContract.MessageProfileColumns.typeIdColumn, profile.getTypeid());
            contentValues.put(MessageCenterContract.MessageProfileColumns.typeNameColumn, profile.getTypename());
            contentValues.put(MessageCenterContract.MessageProfileColumns.titleColumn, profile.getTitle());
            contentValues.put(MessageCenterContract.MessageProfileColumns.senderColumn, profile.getSender());
            contentValues.put(MessageCenterContract.MessageProfileColumns.senderNameColumn, profile.getSendername());
            contentValues.put(MessageCenterContract.MessageProfileColumns.sendTimeColumn, profile.getSendtime());
            contentValues.put(MessageCenterContract.MessageProfileColumns.endTimeColumn, profile.getEndtime());
            contentValues.put(MessageCenterContract.MessageProfileColumns.updateTimeColumn, profile.getUpdatetime());
            contentValues.put(MessageCenterContract.MessageProfileColumns.descriptionColumn, profile.getDescription());
            contentValues.put(MessageCenterContract.MessageProfileColumns.bodyColumn, profile.getBody());
            contentValues.put(MessageCenterContract.MessageProfileColumns.logoImgColumn, profile.getLogoimg());
            contentValues.put(MessageCenterContract.MessageProfileColumns.invalidColumn, profile.getInvaild());
            contentValues.put(MessageCenterContract.MessageProfileColumns.unreadColumn, profile.getUnread());

            db = dbHelper.getWritableDatabase();
            // The message id column is passed as the null-column hack, which only applies to an
            // empty ContentValues; all sixteen profile columns are always put above.
            result = db.insert(MessageCenterContract.MessageProfileColumns.tableName, MessageCenterContract.MessageProfileColumns.idColumn, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 查询消息
     * @param id 消息ID
     * @param uid 用户UID
     */
    public MessageProfile queryProfile(String id, String uid) {
        SQLiteDatabase db = null;
        MessageProfile item = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Both the message id and the user uid must match, so the same message id stored for
            // two users returns only the row for the uid given here.
            c = db.query(
                    MessageCenterContract.MessageProfileColumns.tableName,
                    MessageCenterContract.MessageProfileColumns.projection,
                    MessageCenterContract.MessageProfileColumns.idColumn + " = ? AND " + MessageCenterContract.MessageProfileColumns.uidColumn + " = ? ",
                    new String[]{id + "", uid},
                    null,
                    null,
                    null);
            // Only the first matching row is turned into a MessageProfile; no match leaves the
            // result null.
            if (c.moveToNext()) {
                item = new MessageProfile();
                item.setId(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.idColumn)));
                item.setUid(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.uidColumn)));
                item.setCataid(c.getInt(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.cataIdColumn)));
                item.setTypeid(c.getInt(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.typeIdColumn)));
                item.setTypename(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.typeNameColumn)));
                item.setTitle(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.titleColumn)));
                item.setSender(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.senderColumn)));
                item.setSendername(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.senderNameColumn)));
                // The three time columns are read as longs, matching how insertProfile stores the
                // send, end and update times.
                item.setSendtime(c.getLong(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.sendTimeColumn)));
                item.setEndtime(c.getLong(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.endTimeColumn)));
                item.setUpdatetime(c.getLong(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.updateTimeColumn)));
                item.setDescription(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.descriptionColumn)));
                item.setBody(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.bodyColumn)));
                item.setLogoimg(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.logoImgColumn)));
                item.setInvaild(c.getInt(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.invalidColumn)));
                item.setUnread(c.getInt(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.unreadColumn)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            if (null != db) {
                db.close();
            }
        }

        return item;
    }

    /**
     * 根据消息分类查询所有的消息，按发送时间倒序
     * @param cateId 消息分类ID
     * @param uid 用户UID
     */
    public List<MessageProfile> queryProfilesByCata(int cateId, String uid) {
        SQLiteDatabase db = null;
        // Created before the try so a failure still gives the caller an empty list instead of
        // null.
        List<MessageProfile> result = new ArrayList<>();
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Filters on both category and uid, so one user's list never contains another user's
            // messages in the same category.
            c = db.query(
                    MessageCenterContract.MessageProfileColumns.tableName,
                    MessageCenterContract.MessageProfileColumns.projection,
                    MessageCenterContract.MessageProfileColumns.cataIdColumn + " = ? AND " + MessageCenterContract.MessageProfileColumns.uidColumn + " = ? ",
                    new String[]{cateId + "", uid},
                    null,
                    null,
                    "send_time DESC"
                    );
            // Each row becomes one MessageProfile, mapped the same way as in queryProfile, and is
            // appended in the cursor's sorted order.
            while (c.moveToNext()) {
                MessageProfile item = new MessageProfile();
                item.setId(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.idColumn)));
                item.setUid(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.uidColumn)));
                item.setCataid(c.getInt(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.cataIdColumn)));
                item.setTypeid(c.getInt(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.typeIdColumn)));
                item.setTypename(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.typeNameColumn)));
                item.setTitle(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.titleColumn)));
                item.setSender(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.senderColumn)));
                item.setSendername(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.senderNameColumn)));
                item.setSendtime(c.getLong(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.sendTimeColumn)));
                item.setEndtime(c.getLong(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.endTimeColumn)));
                item.setUpdatetime(c.getLong(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.updateTimeColumn)));
                item.setDescription(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.descriptionColumn)));
                item.setBody(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.bodyColumn)));
                item.setLogoimg(c.getString(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.logoImgColumn)));
                item.setInvaild(c.getInt(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.invalidColumn)));
                item.setUnread(c.getInt(c.getColumnIndex(MessageCenterContract.MessageProfileColumns.unreadColumn)));
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            if (null != db) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 更新消息
     */
    public int updateProfile(MessageProfile profile) {
        // Stays 0 when no row has this id and uid, so callers can tell an update that found
        // nothing from one that changed a row.
        int result = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MessageCenterContract.MessageProfileColumns.idColumn, profile.getId());
            contentValues.put(MessageCenterContract.MessageProfileColumns.uidColumn, profile.getUid());
            contentValues.put(MessageCenterContract.MessageProfileColumns.cataIdColumn, profile.getCataid());
            contentValues.put(MessageCenterContract.MessageProfileColumns.typeIdColumn, profile.getTypeid());
            contentValues.put(MessageCenterContract.MessageProfileColumns.typeNameColumn, profile.getTypename());
            contentValues.put(MessageCenterContract.MessageProfileColumns.titleColumn, profile.getTitle());
            contentValues.put(MessageCenterContract.MessageProfileColumns.senderColumn, profile.getSender());
            contentValues.put(MessageCenterContract.MessageProfileColumns.senderNameColumn, profile.getSendername());
            contentValues.put(MessageCenterContract.MessageProfileColumns.sendTimeColumn, profile.getSendtime());
            contentValues.put(MessageCenterContract.MessageProfileColumns.endTimeColumn, profile.getEndtime());
            contentValues.put(MessageCenterContract.MessageProfileColumns.updateTimeColumn, profile.getUpdatetime());
            contentValues.put(MessageCenterContract.MessageProfileColumns.descriptionColumn, profile.getDescription());
            contentValues.put(MessageCenterContract.MessageProfileColumns.bodyColumn, profile.getBody());
            contentValues.put(MessageCenterContract.MessageProfileColumns.logoImgColumn, profile.getLogoimg());
            contentValues.put(MessageCenterContract.MessageProfileColumns.invalidColumn, profile.getInvaild());
            contentValues.put(MessageCenterContract.MessageProfileColumns.unreadColumn, profile.getUnread());

            db = dbHelper.getWritableDatabase();
            // The match is on both the message id and the uid, so only this user's row with this
            // message id is overwritten.
            result = db.update(MessageCenterContract.MessageProfileColumns.tableName, contentValues,
                    MessageCenterContract.MessageProfileColumns.idColumn + " = ? AND " + MessageCenterContract.MessageProfileColumns.uidColumn + " = ? ",
                    new String[]{profile.getId() + "", profile.getUid()});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 根据消息分类删除所有的消息
     * @param cateId 消息分类ID
     */
    public int deleteProfilesByCata(int cateId) {
        int result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Unlike the profile queries, this filter has no uid condition, so it removes the
            // category's messages for every user.
            result = db.delete(
                    MessageCenterContract.MessageProfileColumns.tableName,
                    MessageCenterContract.MessageProfileColumns.cataIdColumn + " = ? ",
                    new String[]{cateId + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 删除所有的消息
     */
    public int deleteAllProfiles() {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = dbHelper.getWritableDatabase();
            // Passing null as the where clause and arguments removes every row of the profile
            // table, across all users and categories.
            result = db.delete(
                    MessageCenterContract.MessageProfileColumns.tableName,
                    null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 统计所有的消息数
     */
    public long countProfiles() {
        SQLiteDatabase db = null;
        long result = 0;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The count is aliased as "c" so the next lines can find it by column name; COUNT(id)
            // counts rows whose id is not null, across every user and category.
            c = db.rawQuery("SELECT COUNT(id) c FROM " + MessageCenterContract.MessageProfileColumns.tableName, null);
            if (c.moveToNext()) {
                // The query returns exactly one row, so a single moveToNext is enough; if it fails
                // the result stays 0.
                result = c.getInt(c.getColumnIndex("c"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 保存消息内容
     */
    public long insertBody(MessageBody body) {
        // A null body returns 0 without opening the database, the same value a failed insert
        // leaves here.
        long result = 0;
        if (null == body) {
            return result;
        }
        SQLiteDatabase db = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MessageCenterContract.MessageBodyColumns.cateIdColumn, body.getCateId());
            contentValues.put(MessageCenterContract.MessageBodyColumns.msgIdColumn, body.getMsgId());
            contentValues.put(MessageCenterContract.MessageBodyColumns.typeIdColumn, body.getTypeId());
            contentValues.put(MessageCenterContract.MessageBodyColumns.bodyColumn, body.getBody());

            db = dbHelper.getWritableDatabase();
            // The message id column is given as the null-column hack; it has no effect here
            // because the four body columns are always put.
            result = db.insert(MessageCenterContract.MessageBodyColumns.tableName, MessageCenterContract.MessageBodyColumns.msgIdColumn, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 查询消息内容
     * @param msgId 消息ID
     */
    public MessageBody queryBody(String msgId) {
        SQLiteDatabase db = null;
        MessageBody item = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Bodies are looked up by message id alone, with no category or user filter, so the
            // first stored body for that id is returned.
            c = db.query(
                    MessageCenterContract.MessageBodyColumns.tableName,
                    MessageCenterContract.MessageBodyColumns.projection,
                    MessageCenterContract.MessageBodyColumns.msgIdColumn + " = ? ",
                    new String[]{msgId + ""},
                    null,
                    null,
                    null);
            // Only one row is read; when several bodies share a message id the later ones are
            // ignored, and when none exists the result stays null.
            if (c.moveToNext()) {
                item = new MessageBody();
                item.setCateId(c.getInt(c.getColumnIndex(MessageCenterContract.MessageBodyColumns.cateIdColumn)));
                item.setMsgId(c.getString(c.getColumnIndex(MessageCenterContract.MessageBodyColumns.msgIdColumn)));
                item.setTypeId(c.getInt(c.getColumnIndex(MessageCenterContract.MessageBodyColumns.typeIdColumn)));
                item.setBody(c.getString(c.getColumnIndex(MessageCenterContract.MessageBodyColumns.bodyColumn)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
            }
            if (null != db) {
                db.close();
            }
        }

        return item;
    }

    /**
     * 根据消息分类删除所有的消息内容
     * @param cateId 消息分类ID
     */
    public int deleteBodiesByCate(int cateId) {
        int result = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Removes every body in the category, whatever its message id; pairing this with
            // deleteProfilesByCata clears both the message list and its contents for that
            // category.
            result = db.delete(
                    MessageCenterContract.MessageBodyColumns.tableName,
                    MessageCenterContract.MessageBodyColumns.cateIdColumn + " = ? ",
                    new String[]{cateId + ""});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != db) {
                db.close();
            }
        }
        return result;
    }
}
