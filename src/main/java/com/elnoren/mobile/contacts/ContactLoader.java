/*
 * Starts contact downloads on a shared pool. checkCacheAsync reloads only when the cache is empty
 * or unversioned. loadContacts and loadContactsRefresh always run DepartmentFetchTask, which
 * writes departments to contactDb and people to contactCache.
 */
package com.elnoren.mobile.contacts;

import android.content.Context;

import com.elnoren.mobile.contacts.database.ContactDatabase;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.fanzhou.task.TaskCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 从服务器同步单位通讯录的数据
 */
public class ContactLoader {

    public static final String SP_KEY_DEPT_MD5 = "sp_key_dept_md5";

    /**
     * Static, so every loader shares these three threads.
     */
    private static Executor executor = Executors.newFixedThreadPool(3);

    Context context;

    ContactManager contactCache;

    /**
     * Same key string as SP_KEY_DEPT_MD5, so both names read and write one preference.
     */
    public static final String SP_KEY_DEPT_MD5_ALIAS  = SP_KEY_DEPT_MD5;

    ContactDatabase contactDb;


    public ContactLoader(Context context) {
        this.context = context;
        this.contactDb = ContactDatabase.getInstance(context);
        this.contactCache = ContactManager.getInstance(context);
    }

    public void checkCacheAsync() {
        new CacheCheckTask(this).executeOnExecutor(executor, new Void[0]);
    }

    public void loadContacts(TaskCallback callback) {
        // Passes forceRefresh false, so the fetch sends the stored md5.
        loadContactsRefresh(false, callback);
    }

    public void loadContactsRefresh(boolean forceRefresh, TaskCallback callback) {
        new DepartmentFetchTask(this, callback, forceRefresh).executeOnExecutor(executor, new Void[0]);
    }
}
