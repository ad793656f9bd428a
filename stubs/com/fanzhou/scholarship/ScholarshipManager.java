// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.scholarship;

/** Holds the app's provider of scholarship (library) data. */
public class ScholarshipManager {

    private static final ScholarshipManager INSTANCE = new ScholarshipManager();
    private Object provider;

    public static ScholarshipManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(Object provider) {
        this.provider = provider;
    }

    public Object getProvider() {
        return provider;
    }
}
