/*
 * Reads and writes the person rows of ContactDatabase. toValues and fromCursor map a
 * ContactPersonInfo to and from a row, query runs every read sorted by simple pinyin, and
 * saveContacts upserts by uid in one transaction. The many getContact and search names all lead to
 * the same two queries. Category numbers split the rows: the organisation list excludes 2, 6 and
 * 8, the user's own list keeps 2 and 6, and rows made only to hold a remark get 8. queryContacts
 * hands the fetching to ContactPersonLoader.
 */
package com.elnoren.mobile.contacts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.task.ContactPersonLoader;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons stored on the device (ContactPersonTable of ContactDatabase): the organisation's
 * roster and the persons fetched one by one (cata 8), with the remarks (alias) the user gave them.
 */
public class ContactManager {

    private static ContactManager instance;

    private final Context context;
    private final ContactDatabase database;

    /**
     * Holds the application context, so the static instance keeps no activity alive.
     */
    public static synchronized ContactManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactManager(context.getApplicationContext());
        }
        return instance;
    }

    private ContactManager(Context context) {
        this.context = context;
        // Shares ContactDatabase's single helper, so person and department code work on the same
        // database.
        this.database = ContactDatabase.getInstance(context);
    }

    private static ContentValues toValues(ContactPersonInfo p) {
        ContentValues v = new ContentValues();
        v.put(ContactPersonTable.ID_COLUMN, p.getId());
        v.put(ContactPersonTable.UID_COLUMN, p.getUid());
        v.put(ContactPersonTable.PUID_COLUMN, p.getPuid());
        v.put(ContactPersonTable.FID_COLUMN, p.getFid());
        v.put(ContactPersonTable.DXFID_COLUMN, p.getDxfid());
        v.put(ContactPersonTable.PPFID_COLUMN, p.getPpfid());
        v.put(ContactPersonTable.NAME_COLUMN, p.getName());
        v.put(ContactPersonTable.NICK_COLUMN, p.getNick());
        v.put(ContactPersonTable.CATA_COLUMN, p.getCata());
        v.put(ContactPersonTable.PHONE_COLUMN, p.getPhone());
        v.put(ContactPersonTable.EMAIL_COLUMN, p.getEmail());
        v.put(ContactPersonTable.FULL_PINYIN_COLUMN, p.getFullpinyin());
        v.put(ContactPersonTable.SIMPLE_PINYIN_COLUMN, p.getSimplepinyin());
        v.put(ContactPersonTable.DEPT_COLUMN, p.getDept());
        v.put(ContactPersonTable.RIGHTS_COLUMN, p.getRights());
        v.put(ContactPersonTable.PIC_COLUMN, p.getPic());
        v.put(ContactPersonTable.TYPE_COLUMN, p.getType());
        v.put(ContactPersonTable.SEX_COLUMN, p.getSex());
        v.put(ContactPersonTable.STATUS_COLUMN, p.getStatus());
        v.put(ContactPersonTable.SCHOOL_NAME_COLUMN, p.getSchoolname());
        v.put(ContactPersonTable.TOP_SIGN_COLUMN, p.getTopsign());
        v.put(ContactPersonTable.INSERT_TIME_COLUMN, p.getInsertTime());
        v.put(ContactPersonTable.ATTENTION_TIME_COLUMN, p.getAttentionTime());
        // An empty alias is left out of the values, so an update keeps the stored remark instead
        // of blanking it, and an insert leaves the column unset.
        if (!TextUtils.isEmpty(p.getAlias())) {
            v.put(ContactPersonTable.ALIAS_COLUMN, p.getAlias());
        }
        return v;
    }

    private static ContactPersonInfo fromCursor(Cursor c) {
        ContactPersonInfo p = new ContactPersonInfo();
        // Each column is looked up by name, so this works with query's null projection whatever
        // the column order is.
        p.setId(c.getInt(c.getColumnIndex(ContactPersonTable.ID_COLUMN)));
        p.setUid(c.getString(c.getColumnIndex(ContactPersonTable.UID_COLUMN)));
        p.setPuid(c.getString(c.getColumnIndex(ContactPersonTable.PUID_COLUMN)));
        p.setFid(c.getString(c.getColumnIndex(ContactPersonTable.FID_COLUMN)));
        p.setDxfid(c.getString(c.getColumnIndex(ContactPersonTable.DXFID_COLUMN)));
        p.setPpfid(c.getString(c.getColumnIndex(ContactPersonTable.PPFID_COLUMN)));
        p.setName(c.getString(c.getColumnIndex(ContactPersonTable.NAME_COLUMN)));
        p.setNick(c.getString(c.getColumnIndex(ContactPersonTable.NICK_COLUMN)));
        p.setCata(c.getInt(c.getColumnIndex(ContactPersonTable.CATA_COLUMN)));
        p.setPhone(c.getString(c.getColumnIndex(ContactPersonTable.PHONE_COLUMN)));
        p.setEmail(c.getString(c.getColumnIndex(ContactPersonTable.EMAIL_COLUMN)));
        p.setFullpinyin(c.getString(c.getColumnIndex(ContactPersonTable.FULL_PINYIN_COLUMN)));
        p.setSimplepinyin(c.getString(c.getColumnIndex(ContactPersonTable.SIMPLE_PINYIN_COLUMN)));
        p.setDept(c.getString(c.getColumnIndex(ContactPersonTable.DEPT_COLUMN)));
        p.setRights(c.getString(c.getColumnIndex(ContactPersonTable.RIGHTS_COLUMN)));
        p.setPic(c.getString(c.getColumnIndex(ContactPersonTable.PIC_COLUMN)));
        p.setType(c.getInt(c.getColumnIndex(ContactPersonTable.TYPE_COLUMN)));
        p.setSex(c.getInt(c.getColumnIndex(ContactPersonTable.SEX_COLUMN)));
        p.setStatus(c.getInt(c.getColumnIndex(ContactPersonTable.STATUS_COLUMN)));
        p.setSchoolname(c.getString(c.getColumnIndex(ContactPersonTable.SCHOOL_NAME_COLUMN)));
        p.setTopsign(c.getInt(c.getColumnIndex(ContactPersonTable.TOP_SIGN_COLUMN)));
        p.setInsertTime(c.getLong(c.getColumnIndex(ContactPersonTable.INSERT_TIME_COLUMN)));
        p.setAttentionTime(c.getLong(c.getColumnIndex(ContactPersonTable.ATTENTION_TIME_COLUMN)));
        p.setAlias(c.getString(c.getColumnIndex(ContactPersonTable.ALIAS_COLUMN)));
        return p;
    }

    private List<ContactPersonInfo> query(String selection, String[] args) {
        List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        // A null column list reads every column. Ordering by simple pinyin gives the letter lists
        // their order, and SQLite sorts rows with a null pinyin first.
        Cursor c = database.getReadableDatabase().query(ContactPersonTable.TABLE_NAME, null, selection, args,
                null, null, ContactPersonTable.SIMPLE_PINYIN_COLUMN);
        try {
            while (c.moveToNext()) {
                persons.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return persons;
    }

    /**
     * Adds the persons, or updates the stored row of the same uid (its remark stays).
     */
    public void saveContacts(List<ContactPersonInfo> persons) {
        if (persons == null) {
            return;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactPersonInfo p : persons) {
                ContentValues values = toValues(p);
                // Persons without a uid are never matched to a stored row, so each save inserts a
                // new row for them.
                int updated = TextUtils.isEmpty(p.getUid()) ? 0 : db.update(ContactPersonTable.TABLE_NAME, values,
                        ContactPersonTable.UID_COLUMN + "=?", new String[]{p.getUid()});
                // Example: a uid already stored updates 1 row and nothing is inserted; an unknown
                // uid updates 0 rows and a new row is inserted.
                if (updated == 0) {
                    db.insert(ContactPersonTable.TABLE_NAME, null, values);
                }
            }
            // Marked successful only after the whole loop, so a failure partway through rolls back
            // all persons of this call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addPersons(List<ContactPersonInfo> persons) {
        // Same upsert by uid as saveContacts.
        saveContacts(persons);
    }

    public void clearContacts() {
        // Deletes every person row, remarks included; the departments stay.
        database.getWritableDatabase().delete(ContactPersonTable.TABLE_NAME, null, null);
    }

    public void clearCache() {
        // Clears only the person rows, just as clearContacts does.
        clearContacts();
    }

    public List<ContactPersonInfo> getAllContacts() {
        return query(null, null);
    }

    /**
     * organisation: the roster of the organisation; else the persons of the user's own contacts
     * (cata 2 added by hand, 6 put into his departments). Persons fetched one by one (cata 8) are
     * in neither.
     */
    public List<ContactPersonInfo> getPersonList(boolean organisation) {
        if (organisation) {
            // Example: a person of cata 8, fetched for a single lookup or holding only a remark,
            // shows in neither list. A person of cata 1 shows only in the organisation list.
            return query(ContactPersonTable.CATA_COLUMN + " not in (2,6,8)", null);
        }
        return query(ContactPersonTable.CATA_COLUMN + " in (2,6)", null);
    }

    public ContactPersonInfo getContact(String uid) {
        // An empty or null uid returns null without running a query.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        List<ContactPersonInfo> persons = query(ContactPersonTable.UID_COLUMN + "=?", new String[]{uid});
        // When several rows share the uid, the first by simple pinyin is returned.
        return persons.isEmpty() ? null : persons.get(0);
    }

    public ContactPersonInfo getContactInfo(String uid) {
        // This method and the three below only delegate to getContact.
        return getContact(uid);
    }

    public ContactPersonInfo getContactPerson(String uid) {
        return getContact(uid);
    }

    public ContactPersonInfo getContactPersonInfo(String uid) {
        return getContact(uid);
    }

    public ContactPersonInfo getPersonInfo(String uid) {
        return getContact(uid);
    }

    /**
     * Persons whose name, remark, pinyin or phone holds the keyword.
     */
    public List<ContactPersonInfo> searchContacts(String keyword) {
        // An empty keyword returns a new empty list rather than every row, which "%%" would match.
        if (TextUtils.isEmpty(keyword)) {
            return new ArrayList<ContactPersonInfo>();
        }
        String like = "%" + keyword + "%";
        // The keyword is bound five times, once for each column. Any % or _ in it still acts as a
        // LIKE wildcard.
        return query(ContactPersonTable.NAME_COLUMN + " like ? or " + ContactPersonTable.ALIAS_COLUMN + " like ? or "
                + ContactPersonTable.FULL_PINYIN_COLUMN + " like ? or " + ContactPersonTable.SIMPLE_PINYIN_COLUMN
                + " like ? or " + ContactPersonTable.PHONE_COLUMN + " like ?", new String[]{like, like, like, like, like});
    }

    public List<ContactPersonInfo> searchByKeyword(String keyword) {
        // searchByKeyword and searchPersons only delegate to searchContacts.
        return searchContacts(keyword);
    }

    public List<ContactPersonInfo> searchPersons(String keyword) {
        return searchContacts(keyword);
    }

    /**
     * Persons of exactly that name or remark.
     */
    public List<ContactPersonInfo> findByName(String name) {
        // Unlike searchContacts, this has no empty check, and an empty name is queried as it is.
        return query(ContactPersonTable.NAME_COLUMN + "=? or " + ContactPersonTable.ALIAS_COLUMN + "=?", new String[]{name, name});
    }

    /**
     * Fetches the persons of the uids from the server, stores them and hands them to the callback.
     */
    public void queryContacts(List<String> uids, TaskCallback callback) {
        // Returns at once; the persons arrive later through the callback.
        ContactPersonLoader.getInstance(context).fetchContactPersons(uids, callback);
    }

    public String getRemark(String puid) {
        List<ContactPersonInfo> persons = query(ContactPersonTable.PUID_COLUMN + "=?", new String[]{puid});
        // Gives the alias of the first matching row, or null when no row has that puid or its
        // alias is unset.
        return persons.isEmpty() ? null : persons.get(0).getAlias();
    }

    public void saveRemark(String puid, String remark) {
        ContentValues values = new ContentValues();
        values.put(ContactPersonTable.ALIAS_COLUMN, remark);
        SQLiteDatabase db = database.getWritableDatabase();
        // Sets the remark on every row with that puid. When none exists, a bare row holding only
        // the puid, the remark and cata 8 is inserted so the remark is kept, and cata 8 keeps that
        // row out of both getPersonList lists.
        if (db.update(ContactPersonTable.TABLE_NAME, values, ContactPersonTable.PUID_COLUMN + "=?", new String[]{puid}) == 0) {
            values.put(ContactPersonTable.PUID_COLUMN, puid);
            values.put(ContactPersonTable.CATA_COLUMN, 8);
            db.insert(ContactPersonTable.TABLE_NAME, null, values);
        }
    }
}
