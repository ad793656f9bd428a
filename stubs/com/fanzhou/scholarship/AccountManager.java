// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.scholarship;

import android.content.Context;

/** The reading account: its user name is the one kept by BookstoreUtil ("" when none). */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getUserName() {
        Context context = com.fanzhou.util.AppUtils.getContext();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("fanzhou_bookstore", Context.MODE_PRIVATE).getString("userName", "");
    }
}
