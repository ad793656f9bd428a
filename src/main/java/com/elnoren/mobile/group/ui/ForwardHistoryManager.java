/*
 * Keeps a per-user list of recent forward targets in a SQLite table. Each row is keyed by user,
 * target type and id, and holds the target as Gson JSON plus the time it was saved. Every save
 * method, whatever its name or argument type, ends in the general saveHistory. That method deletes
 * the old row and inserts a fresh one stamped with the current time, so ordering by time puts the
 * latest first. All reads go through listHistories, filtered by the current user and a set of
 * types; database creates the table on first use.
 */
package com.elnoren.mobile.group.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.dao.TableDefinition;
import com.elnoren.core.dao.TableUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.Resource;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The places the signed-in user forwarded to lately, newest first: groups (target type 1),
 * notebooks (2), conversations (3) and folders (4), each kept once, as its id and JSON, in the
 * app's database (table forward_history).
 */
public class ForwardHistoryManager {

    public static final int TYPE_GROUP = 1;
    public static final int TYPE_NOTEBOOK = 2;
    public static final int TYPE_CONVERSATION = 3;
    public static final int TYPE_FOLDER = 4;

    static final String TABLE_NAME = "forward_history";
    static final String UID = "uid";
    static final String ID = "id";
    static final String TARGET_TYPE = "target_type";
    static final String JSON = "json";
    static final String TIME = "time";

    private static final Gson GSON = new Gson();

    /**
     * Process-wide and guarded by the class lock, so ensureTable runs once per process rather than
     * on every call.
     */
    private static boolean tableChecked;

    private SQLiteDatabase database(Context context) {
        // The writable database is fetched on every call; only the table check is done once.
        SQLiteDatabase db = SqliteDbHelper.DbHelper.getInstance(context).getWritableDatabase();
        synchronized (ForwardHistoryManager.class) {
            if (!tableChecked) {
                TableUtils.ensureTable(db, new Table(), TABLE_NAME);
                tableChecked = true;
            }
        }
        return db;
    }

    /** Puts the target at the head of the history (replacing its earlier entry). */
    public void saveHistory(Context context, int targetType, String id, Object target) {
        // Entries without an id or an object are dropped silently.
        if (id == null || target == null) {
            return;
        }
        String uid = UrlBuilder.currentUserId(context);
        SQLiteDatabase db = database(context);
        // Deleting before inserting keeps one row per user, type and id; saving the same group
        // twice leaves a single row with the newer time.
        db.delete(TABLE_NAME, UID + " = ? and " + TARGET_TYPE + " = ? and " + ID + " = ?",
                new String[]{uid, String.valueOf(targetType), id});
        ContentValues values = new ContentValues();
        values.put(UID, uid);
        values.put(ID, id);
        values.put(TARGET_TYPE, targetType);
        // The whole object is stored as JSON, and readers get that text back unparsed in
        // ForwardHistory.
        values.put(JSON, GSON.toJson(target));
        // The ordering key that listHistories sorts on.
        values.put(TIME, System.currentTimeMillis());
        db.insert(TABLE_NAME, null, values);
    }

    public void saveHistory(Context context, Group group) {
        if (group != null) {
            saveHistory(context, TYPE_GROUP, group.getId(), group);
        }
    }

    public void saveHistory(Context context, NoteBook noteBook) {
        if (noteBook != null) {
            saveHistory(context, TYPE_NOTEBOOK, noteBook.getCid(), noteBook);
        }
    }

    public void saveHistory(Context context, ConversationInfo conversation) {
        if (conversation != null) {
            saveHistory(context, TYPE_CONVERSATION, conversation.getId(), conversation);
        }
    }

    public void saveHistory(Context context, Resource folder) {
        if (folder != null) {
            // The folder's numeric cfid is stored as text to fit the text id column; 42 becomes
            // "42".
            saveHistory(context, TYPE_FOLDER, String.valueOf(folder.getCfid()), folder);
        }
    }

    /**
     * These methods, down to saveNotebookHistory, are other names for the same saves; all of them
     * go through the four-argument saveHistory.
     */
    public void save(Context context, Group group) {
        saveHistory(context, group);
    }

    public void save(Context context, NoteBook noteBook) {
        saveHistory(context, noteBook);
    }

    public void add(Context context, NoteBook noteBook) {
        saveHistory(context, noteBook);
    }

    public void addNoteBookHistory(Context context, NoteBook noteBook) {
        saveHistory(context, noteBook);
    }

    public void addHistory(Context context, ConversationInfo conversation) {
        saveHistory(context, conversation);
    }

    /** A conversation the user has just sent to becomes the newest target. */
    public void open(Context context, ConversationInfo conversation) {
        saveHistory(context, conversation);
    }

    /**
     * Saves in list order, each entry stamped fresh, so later elements get the same or a newer
     * time; a null list does nothing.
     */
    public void saveGroupHistory(Context context, List<Group> groups) {
        if (groups != null) {
            for (Group group : groups) {
                saveHistory(context, group);
            }
        }
    }

    public void saveNotebookHistory(Context context, List<NoteBook> noteBooks) {
        if (noteBooks != null) {
            for (NoteBook noteBook : noteBooks) {
                saveHistory(context, noteBook);
            }
        }
    }

    /** Forgets a conversation (a group chat the user has left). */
    public void removeRecord(Context context, String conversationId) {
        // Deletes only the current user's conversation row with that id; rows of other types with
        // the same id stay.
        database(context).delete(TABLE_NAME, UID + " = ? and " + TARGET_TYPE + " = ? and " + ID + " = ?",
                new String[]{UrlBuilder.currentUserId(context), String.valueOf(TYPE_CONVERSATION), conversationId});
    }

    /** The newest entries of the given target types, at most limit of them (0: all). */
    public List<ForwardHistory> listHistories(Context context, int[] targetTypes, int limit) {
        // One placeholder per type: types {1, 3} give "uid = ? and target_type in (?, ?)" with
        // arguments [uid, "1", "3"].
        StringBuilder where = new StringBuilder(UID + " = ? and " + TARGET_TYPE + " in (");
        String[] selectionArgs = new String[targetTypes.length + 1];
        selectionArgs[0] = UrlBuilder.currentUserId(context);
        for (int i = 0; i < targetTypes.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            selectionArgs[i + 1] = String.valueOf(targetTypes[i]);
        }
        where.append(")");
        Cursor cursor = database(context).query(TABLE_NAME, new String[]{ID, TARGET_TYPE, JSON, TIME},
                where.toString(), selectionArgs, null, null, TIME + " desc", limit > 0 ? String.valueOf(limit) : null);
        List<ForwardHistory> histories = new ArrayList<ForwardHistory>();
        try {
            // The column indexes follow the projection order: id, target type, json, then time.
            while (cursor.moveToNext()) {
                ForwardHistory history = new ForwardHistory();
                history.setId(cursor.getString(0));
                history.setTargetType(cursor.getInt(1));
                history.setJson(cursor.getString(2));
                history.setTime(cursor.getLong(3));
                histories.add(history);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return histories;
    }

    public List<ForwardHistory> listHistoriesOfType(Context context, int targetType, int limit) {
        return listHistories(context, new int[]{targetType}, limit);
    }

    public List<ForwardHistory> getHistoryList(Context context, int targetType, int limit) {
        return listHistoriesOfType(context, targetType, limit);
    }

    public List<ForwardHistory> getForwardHistory(Context context, int targetType, int limit) {
        return listHistoriesOfType(context, targetType, limit);
    }

    /** The newest entries of every target type, at most limit of them. */
    public List<ForwardHistory> getHistory(Context context, int limit) {
        return listHistories(context, new int[]{TYPE_GROUP, TYPE_NOTEBOOK, TYPE_CONVERSATION, TYPE_FOLDER}, limit);
    }

    /**
     * The definition handed to ensureTable: the column names and their SQL types, matched by
     * position.
     */
    static class Table extends TableDefinition {
        @Override
        public String getTableName() {
            return TABLE_NAME;
        }

        @Override
        public String[] getColumns() {
            return new String[]{UID, ID, TARGET_TYPE, JSON, TIME};
        }

        @Override
        public String[] getColumnTypes() {
            // uid and id are text, while target_type and time are integers, time holding epoch
            // milliseconds.
            return new String[]{"text", "text", "integer", "text", "integer"};
        }
    }
}
