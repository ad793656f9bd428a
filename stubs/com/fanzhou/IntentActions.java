// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou;

/** Intent actions of the maker's library. */
public class IntentActions {

    public static final String LOGIN = AppConfig.ACTION_LOGIN;
}
