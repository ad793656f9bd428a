// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.bookstore.util;

import android.content.Context;

/** Keeps the bookstore's account and book info in preferences ("" clears them). */
public class BookstoreUtil {

    static final String PREFS = "fanzhou_bookstore";

    public static void saveUserInfo(Context context, String userName, String password) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("userName", userName).putString("password", password).apply();
    }

    public static void setUserInfo(Context context, String userName, String password) {
        saveUserInfo(context, userName, password);
    }

    public static void saveBookInfo(Context context, String bookId, String bookName) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("bookId", bookId).putString("bookName", bookName).apply();
    }
}
