/*
 * Persists the user's notebooks in the note_book2 table as a tree, where p_cid holds the parent's
 * local_id and user_id selects the logged-in user's rows. Reads return NoteBook objects through
 * NoteBookRowMapper. Several paths recurse down the tree, either to total note counts from note2
 * or to copy the opened state and group settings to descendants. Writes set edit_status and
 * update_time before storing; local inserts and edits use different status values than
 * saveNoteBook. Multi-row changes run in one transaction that is committed only on success.
 */
package com.elnoren.mobile.note.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.common.SqliteDbHelper;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NoteBookDao extends SqliteDbHelper {
    private static NoteBookDao instance;
    public static final RowMapper<NoteBook> rowMapper = new NoteBookRowMapper();
    private Context context;
    /**
     * Used only by insertNoteBook, to get the sort value for a new notebook under its parent.
     */
    private NoteSorter noteDao;

    private NoteBookDao(Context context) {
        super(context);
        this.context = context;
        this.noteDao = new NoteSorter(context);
    }

    /**
     * The synchronized modifier and the inner block both lock NoteBookDao.class, so only one
     * instance exists; it holds the application context, not the caller's.
     */
    public static synchronized NoteBookDao getInstance(Context context) {
        NoteBookDao noteBookDao;
        synchronized (NoteBookDao.class) {
            if (instance == null) {
                instance = new NoteBookDao(context.getApplicationContext());
            }
            noteBookDao = instance;
        }
        return noteBookDao;
    }

    /**
     * Returns every notebook of the current user at any level, including rows with edit_status 2,
     * newest update first.
     */
    public List<NoteBook> listUserNoteBooks() {
        return query(dbHelper.getReadableDb().query("note_book2", null, String.format("%s=?", new Object[]{"user_id"}), new String[]{LoginManager.getInstance(this.context).getUserId()}, null, null, "update_time desc"), rowMapper);
    }

    public List<NoteBook> listTopLevelNoteBooks() {
        return listRootNoteBooks(false);
    }

    public List<NoteBook> listRootNoteBooks(boolean containsDeleted) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        // Root notebooks have a null or empty p_cid, so both cases are matched by binding "" as
        // the last argument. When containsDeleted is false, rows with edit_status 2 are also left
        // out.
        return query(containsDeleted ? db.query("note_book2", null, String.format("%s=? and (%s is null or %s=?)", new Object[]{"user_id", "p_cid", "p_cid"}), new String[]{LoginManager.getInstance(this.context).getUserId(), ""}, null, null, "update_time desc") : db.query("note_book2", null, String.format("%s=? and %s!=? and (%s is null or %s=?)", new Object[]{"user_id", "edit_status", "p_cid", "p_cid"}), new String[]{LoginManager.getInstance(this.context).getUserId(), "2", ""}, null, null, "update_time desc"), rowMapper);
    }

    public List<NoteBook> listRootNoteBooksWithCounts() {
        return listChildNoteBooksWithCounts(null);
    }

    /**
     * Sums the totals of root notebooks whose opened state is non-zero. Those totals already
     * include every descendant, so a root with 4 notes and a child with 2 notes adds 6.
     */
    public int countOpenedNotes() {
        int numCount = 0;
        List<NoteBook> books = listRootNoteBooksWithCounts();
        if (!(books == null || books.isEmpty())) {
            for (NoteBook book : books) {
                if (book.getOpenedState() != 0) {
                    numCount += book.getNumCount();
                }
            }
        }
        return numCount;
    }

    public int countNotesInNoteBook(String notebookLocalId) {
        // Counts the notebook's notes for the current user, skipping edit_status 2 and 4. The
        // query also returns the newest update_time as a second column; queryForInt turns the
        // result into the returned value.
        Cursor cursor = dbHelper.getReadableDb().rawQuery(String.format("select count(1),max(%s) from %s where %s = ? and %s != ? and %s != ? and %s = ?", new Object[]{"update_time", "note2", "notebook_local_id", "edit_status", "edit_status", "user_id"}), new String[]{notebookLocalId, "2", "4", LoginManager.getInstance(this.context).getUserId()});
        return queryForInt(cursor);
    }

    /**
     * Each notebook's count is its own notes plus the already summed counts of its children,
     * computed depth first. For example, if C has 1 note, B holds C and 2 notes, and A holds B and
     * 3 notes, the counts are C=1, B=3 and A=6. A null or empty pcid starts at the root level.
     */
    public List<NoteBook> listChildNoteBooksWithCounts(String pcid) {
        List<NoteBook> books = listNoteBooksByParent(pcid);
        if (!(books == null || books.isEmpty())) {
            for (NoteBook book : books) {
                int count = countNotesInNoteBook(book.getCid());
                List<NoteBook> children = listChildNoteBooksWithCounts(book.getCid());
                if (!(children == null || children.isEmpty())) {
                    for (NoteBook child : children) {
                        count += child.getNumCount();
                    }
                }
                book.setNumCount(count);
            }
            // Sorted by NoteBook's natural ordering only after every count is set.
            Collections.sort(books);
        }
        return books;
    }

    /**
     * Unlike listNoteBooksByParent, each row also carries subFolderCount, the number of rows whose
     * p_cid is this row's local_id, and results are ordered by sort. Exactly two arguments are
     * always bound: the user id, and pcid, which becomes "" for the root so the or-condition can
     * match an empty parent.
     */
    public List<NoteBook> listSubNoteBooks(String pcid) {
        String sql;
        SQLiteDatabase db = dbHelper.getReadableDb();
        String sql2 = "select t1.*,(select count(1) from note_book2 t2 where t2.p_cid = t1.local_id) as subFolderCount from note_book2 t1 where t1.edit_status!='2' and t1.user_id=?";
        if (TextUtils.isEmpty(pcid)) {
            pcid = "";
            sql = sql2 + " and (t1.p_cid is null or t1.p_cid=?)";
        } else {
            sql = sql2 + " and t1.p_cid=?";
        }
        return query(db.rawQuery(sql + " order by t1.sort", new String[]{LoginManager.getInstance(this.context).getUserId(), pcid}), rowMapper);
    }

    /**
     * Searches notebooks at all levels. The key is wrapped as %key% so it matches anywhere in the
     * name, and LIKE treats % and _ inside the key as wildcards. An empty key lists every notebook
     * of the user that does not have edit_status 2.
     */
    public List<NoteBook> searchNoteBooks(String key) {
        String sql = "select t1.*,(select count(1) from note_book2 t2 where t2.p_cid = t1.local_id) as subFolderCount from note_book2 t1 where t1.edit_status!='2' and t1.user_id=?";
        List<Object> args = new ArrayList();
        args.add(LoginManager.getInstance(this.context).getUserId());
        if (!TextUtils.isEmpty(key)) {
            sql = sql + " and t1.name like ?";
            args.add("%" + key + "%");
        }
        SQLiteDatabase db = dbHelper.getReadableDb();
        String orderedSql = sql + " order by t1.sort";
        // args holds only strings, so converting it to String[] fits rawQuery's selection
        // arguments.
        return query(db.rawQuery(orderedSql, args.toArray(new String[0])), rowMapper);
    }

    public List<NoteBook> listNoteBooksByParent(String pcid) {
        // An empty pcid falls back to the root notebooks, which also excludes edit_status 2.
        if (TextUtils.isEmpty(pcid)) {
            return listTopLevelNoteBooks();
        }
        return query(dbHelper.getReadableDb().query("note_book2", null, "edit_status!=? and user_id=? and p_cid=?", new String[]{"2", LoginManager.getInstance(this.context).getUserId(), pcid}, null, null, "update_time desc"), rowMapper);
    }

    /**
     * Matches by name under one parent only, so the same name can exist in different folders; an
     * empty pcid searches among root notebooks. Rows with edit_status 2 or 4 are ignored.
     */
    public NoteBook findNoteBookByName(String pcid, String name) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        if (TextUtils.isEmpty(pcid)) {
            return get(db.query("note_book2", null, String.format("%s=? and %s!=? and %s!=? and %s=? and (%s is null or %s=?)", new Object[]{"name", "edit_status", "edit_status", "user_id", "p_cid", "p_cid"}), new String[]{name, "2", "4", LoginManager.getInstance(this.context).getUserId(), ""}, null, null, null), rowMapper);
        }
        return get(db.query("note_book2", null, String.format("%s=? and %s!=? and %s!=? and %s=? and  %s=?", new Object[]{"name", "edit_status", "edit_status", "user_id", "p_cid"}), new String[]{name, "2", "4", LoginManager.getInstance(this.context).getUserId(), pcid}, null, null, null), rowMapper);
    }

    public NoteBook findByFriendsGroupId(String groupId) {
        return get(dbHelper.getReadableDb().query("note_book2", null, "friends_groupid=? and edit_status!=? and edit_status!=? and user_id=?", new String[]{groupId, "2", "4", LoginManager.getInstance(this.context).getUserId()}, null, null, null), rowMapper);
    }

    /**
     * Restricted to the current user, unlike hasNoteBook, which matches local_id for any user.
     */
    public NoteBook findByLocalId(String id) {
        return get(dbHelper.getReadableDb().query("note_book2", null, getLocalIdWhereClause() + " and user_id=?", new String[]{id, LoginManager.getInstance(this.context).getUserId()}, null, null, null), rowMapper);
    }

    /**
     * Runs the recursive marking in one transaction. The transaction is committed only when the
     * given notebook's own row was updated; otherwise endTransaction also rolls back the note and
     * child changes.
     */
    public boolean markNoteBookDeleted(NoteBook noteBook) {
        SQLiteDatabase db = this.dbHelper.getWritableDb();
        db.beginTransaction();
        boolean success = markNoteBookDeletedRecursive(db, noteBook);
        if (success) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return success;
    }

    /**
     * Notes of this notebook get edit_status 2 first, then each child is handled the same way, and
     * this notebook's row is updated last. Children are found with listNoteBooksByParent, which
     * skips rows already at status 2. Only this notebook's own row update decides the return
     * value.
     */
    public boolean markNoteBookDeletedRecursive(SQLiteDatabase db, NoteBook noteBook) {
        ContentValues values = new ContentValues();
        values.put("edit_status", Integer.valueOf(2));
        db.update("note2", values, "notebook_local_id=?", new String[]{noteBook.getCid()});
        noteBook.setEditStatus(2);
        ContentValues contentValues = toEditStatusValues(noteBook);
        List<NoteBook> children = listNoteBooksByParent(noteBook.getCid());
        if (!(children == null || children.isEmpty())) {
            for (NoteBook child : children) {
                markNoteBookDeletedRecursive(db, child);
            }
        }
        if (db.update("note_book2", contentValues, getLocalIdWhereClause(), new String[]{noteBook.getCid()}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Writes only edit_status, taken from the bean, for the row with the bean's cid.
     */
    public synchronized boolean updateEditStatus(NoteBook noteBook) {
        return dbHelper.getWritableDb().update("note_book2", toEditStatusValues(noteBook), getLocalIdWhereClause(), new String[]{noteBook.getCid()}) > 0;
    }

    private ContentValues toEditStatusValues(NoteBook noteBook) {
        ContentValues values = new ContentValues();
        values.put("edit_status", Integer.valueOf(noteBook.getEditStatus()));
        return values;
    }

    public synchronized boolean deleteNoteBook(NoteBook noteBook) {
        return dbHelper.getWritableDb().delete("note_book2", getLocalIdWhereClause(), new String[]{noteBook.getCid()}) > 0;
    }

    /**
     * Removes the rows of every user and always returns true, whatever was deleted.
     */
    public synchronized boolean deleteAllNoteBooks() {
        dbHelper.getWritableDb().delete("note_book2", null, null);
        return true;
    }

    /**
     * Returns false without writing when the bean equals the current user's stored row. Otherwise
     * it sets edit_status 1 and a fresh update_time on the bean and updates the row. If the opened
     * state differs from the stored one, descendants receive the new state in the same
     * transaction, which is committed only when the row update hit a row.
     */
    public synchronized boolean updateNoteBook(NoteBook newNoteBook) {
        boolean success = false;
        synchronized (this) {
            NoteBook oldNoteBook = findByLocalId(newNoteBook.getCid());
            if (!newNoteBook.equals(oldNoteBook)) {
                SQLiteDatabase db = this.dbHelper.getWritableDb();
                db.beginTransaction();
                newNoteBook.setEditStatus(1);
                newNoteBook.setUpdateTime(System.currentTimeMillis());
                if (db.update("note_book2", toContentValues(newNoteBook), getLocalIdWhereClause(), new String[]{newNoteBook.getCid()}) > 0) {
                    success = true;
                }
                if (success) {
                    if (newNoteBook.isChangedOpenedState(oldNoteBook)) {
                        propagateOpenedState(db, newNoteBook);
                    }
                    db.setTransactionSuccessful();
                }
                db.endTransaction();
            }
        }
        return success;
    }

    /**
     * Copies the opened state, friend group ids, circle group ids and group infos to each child,
     * sets edit_status 1 with a new update_time, writes the child, then recurses into it. The
     * whole subtree therefore ends up with the parent's settings; the update results are not
     * checked.
     */
    public void propagateOpenedState(SQLiteDatabase db, NoteBook noteBook) {
        List<NoteBook> children = listNoteBooksByParent(noteBook.getCid());
        if (children != null && !children.isEmpty()) {
            for (NoteBook child : children) {
                child.setOpenedState(noteBook.getOpenedState());
                child.setFriendsGroupIds(noteBook.getFriendsGroupIds());
                child.setCircleGroupIds(noteBook.getCircleGroupIds());
                child.setGroupInfos(noteBook.getGroupInfos());
                child.setEditStatus(1);
                child.setUpdateTime(System.currentTimeMillis());
                db.update("note_book2", toContentValues(child), getLocalIdWhereClause(), new String[]{child.getCid()});
                propagateOpenedState(db, child);
            }
        }
    }

    /**
     * Sets edit_status 0 and rewrites the whole row from the bean.
     */
    private boolean markSynced(NoteBook noteBook) {
        synchronized (this) {
            boolean updated;
            noteBook.setEditStatus(0);
            if (dbHelper.getWritableDb().update("note_book2", toContentValues(noteBook), getLocalIdWhereClause(), new String[]{noteBook.getCid()}) > 0) {
                updated = true;
            } else {
                updated = false;
            }
            return updated;
        }
    }

    /**
     * Fills in a random UUID when cid is empty, and the current time when createTime is not
     * positive. The row is inserted with edit_status 3 and a fresh update_time.
     */
    public boolean insertNoteBook(NoteBook noteBook) {
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getWritableDb();
            if (TextUtils.isEmpty(noteBook.getCid())) {
                noteBook.setCid(UUID.randomUUID().toString());
            }
            if (noteBook.getCreateTime() <= 0) {
                noteBook.setCreateTime(System.currentTimeMillis());
            }
            double currentMaxSort = this.noteDao.getNextSort(noteBook.getPcid());
            // A next sort of 0 is kept as 0; any other value v becomes the midpoint of v and 1, so
            // 0.5 gives 0.75.
            if (currentMaxSort == 0.0d) {
                noteBook.setSort(0.0d);
            } else {
                noteBook.setSort((1.0d + currentMaxSort) / 2.0d);
            }
            noteBook.setUpdateTime(System.currentTimeMillis());
            noteBook.setEditStatus(3);
            if (db.insert("note_book2", null, toContentValues(noteBook)) > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false for an empty cid instead of generating one. It keeps the bean's sort and
     * update_time and stores edit_status 0.
     */
    private boolean insertSyncedNoteBook(NoteBook noteBook) {
        boolean inserted;
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (TextUtils.isEmpty(noteBook.getCid())) {
                inserted = false;
            } else {
                if (noteBook.getCreateTime() <= 0) {
                    noteBook.setCreateTime(System.currentTimeMillis());
                }
                noteBook.setEditStatus(0);
                if (db.insert("note_book2", null, toContentValues(noteBook)) > 0) {
                    inserted = true;
                } else {
                    inserted = false;
                }
            }
        }
        return inserted;
    }

    /**
     * Inserts the beans as given, without changing status or times. It stops at the first failed
     * insert, and the whole batch is then rolled back; an empty list returns true.
     */
    public boolean insertNoteBooks(List<NoteBook> noteBooks) {
        boolean success = true;
        SQLiteDatabase db = dbHelper.getWritableDb();
        db.beginTransaction();
        for (NoteBook noteBook : noteBooks) {
            if (db.insert("note_book2", null, toContentValues(noteBook)) <= 0) {
                success = false;
                break;
            }
        }
        if (success) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return success;
    }

    public boolean saveNoteBook(NoteBook noteBook) {
        // A row whose local_id already exists is rewritten with edit_status 0; otherwise the
        // notebook is inserted with edit_status 0.
        return hasNoteBook(noteBook.getCid()) ? markSynced(noteBook) : insertSyncedNoteBook(noteBook);
    }

    public boolean upsertNoteBook(NoteBook noteBook) {
        // Existing rows go through updateNoteBook and new ones through insertNoteBook, so the row
        // ends up with edit_status 1 or 3, provided updateNoteBook finds a change.
        return hasNoteBook(noteBook.getCid()) ? updateNoteBook(noteBook) : insertNoteBook(noteBook);
    }

    /**
     * Assigns rows stored with an empty user_id to the logged-in user, and does nothing when no
     * user id is available.
     */
    public void claimOrphanNoteBooks() {
        String userId = LoginManager.getInstance(this.context).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            dbHelper.getWritableDb().execSQL("update note_book2 set user_id=? where user_id=?", new String[]{userId, ""});
        }
    }

    /**
     * Finds the user's notebooks whose friends_groupid contains the id followed by a comma, and
     * removes each "id," occurrence; with id 7, "3,7,9," becomes "3,9,". Each notebook is saved
     * through updateNoteBook. Returns the matched notebooks, or null when none match.
     */
    public List<NoteBook> removeFriendsGroup(String friendsGroupId) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        List<NoteBook> books = query(db.query("note_book2", null, "user_id=? and friends_groupid like ?", new String[]{LoginManager.getInstance(this.context).getUserId(), "%" + friendsGroupId + ",%"}, null, null, null), rowMapper);
        if (books == null || books.isEmpty()) {
            return null;
        }
        for (NoteBook book : books) {
            String groupIds = book.getFriendsGroupIds();
            if (!TextUtils.isEmpty(groupIds)) {
                book.setFriendsGroupIds(groupIds.replace(friendsGroupId + ",", ""));
                updateNoteBook(book);
            }
        }
        return books;
    }

    /**
     * user_id always comes from the current login, not from the bean, so any write assigns the row
     * to the logged-in user. sort is stored as its string form and parsed back by
     * NoteBookRowMapper.
     */
    private ContentValues toContentValues(NoteBook noteBook) {
        ContentValues values = new ContentValues();
        values.put("name", noteBook.getName());
        values.put("introduce", noteBook.getIntroduce());
        values.put("local_id", noteBook.getCid());
        values.put("version_code", Integer.valueOf(noteBook.getVersion()));
        values.put("edit_status", Integer.valueOf(noteBook.getEditStatus()));
        values.put("open", Integer.valueOf(noteBook.getOpenedState()));
        values.put("friends_groupid", noteBook.getFriendsGroupIds());
        values.put("circle_groupids", noteBook.getCircleGroupIds());
        values.put("group_infos", noteBook.getGroupInfos());
        values.put("stick", Integer.valueOf(noteBook.getTop()));
        values.put("user_id", LoginManager.getInstance(this.context).getUserId());
        values.put("sort", String.valueOf(noteBook.getSort()));
        values.put("create_time", Long.valueOf(noteBook.getCreateTime()));
        values.put("update_time", Long.valueOf(noteBook.getUpdateTime()));
        values.put("p_cid", noteBook.getPcid());
        return values;
    }

    public boolean hasNoteBook(String cid) {
        // An empty cid counts as absent without running a query.
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        return exist(dbHelper.getReadableDb().query(getTableName(), null, getLocalIdWhereClause(), new String[]{cid}, null, null, null));
    }

    private String getTableName() {
        return "note_book2";
    }

    private String getLocalIdWhereClause() {
        return "local_id = ?";
    }
}
