package com.elnoren.mobile.notify.database;

import android.provider.BaseColumns;

/**
 * Names for the notify history database, its table and its columns. DATABASE_VERSION must go up
 * when the schema changes, or onCreate will not run on devices that already have the database.
 */
public class NotifyHistoryContract {

    
    //database name
    public final static String DATABASE_NAME = "db_notify_history";
    //database version
    public final static int DATABASE_VERSION = 1;
    //table name
    public final static String TABLE_NAME = Columns.TABLE_NAME;


    /**
     * Constructor should be private to prevent direct instantiation.
     */
    private NotifyHistoryContract(){}

    /**
     * Table columns.
     */
    public static final class Columns implements BaseColumns{


        //table name
        public final static String TABLE_NAME = "tb_notify_history";
        
        public static final String USER_ID = "user_id";                 // String
        public static final String TARGET_TYPE = "target_type";         // int
        public static final String ID = "id";                           // String
        public static final String JSON = "json";                       // Json字符串
        public static final String UPDATE_TIME = "update_time";         // Long
        
        /**
         * Column order used by every query in NotifyHistoryDao; the DAO looks columns up by name,
         * so the order here does not matter to it.
         */
        public final static String[] COLUMNS = {_ID, USER_ID, TARGET_TYPE, ID, JSON, UPDATE_TIME};
        
        /**
         * Constructor should be private to prevent direct instantiation.
         */
        private Columns() {
        }
    }
    
}
