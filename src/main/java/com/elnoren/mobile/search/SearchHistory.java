/*
 * Holds one row of the search history table, as SearchHistoryManager reads and writes it and
 * SearchBaseActivity builds it when a keyword is searched. The "search" setters and getter only
 * pass on to the plain ones, so both sets of names change the same fields.
 */
package com.elnoren.mobile.search;

/**
 * A keyword searched before: the kind of search it belongs to (its type), how often it was
 * searched and when last. The search screens name the same fields with and without "search".
 */
public class SearchHistory {
    private long id;
    private String keyword;
    private int type;
    private int count;
    /**
     * Set from System.currentTimeMillis() on each search, and the history is listed newest first
     * by this value.
     */
    private long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSearchType(int type) {
        setType(type);
    }

    public int getSearchCount() {
        return getCount();
    }

    public void setSearchCount(int count) {
        setCount(count);
    }

    public void setSearchTime(long time) {
        setTime(time);
    }
}
