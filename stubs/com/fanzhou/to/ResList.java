// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

import java.util.List;

/** One page of a resource folder: the rows, page, page count, folder id and request time. */
public class ResList<T> {

    private List<T> list;
    private int page;
    private int pageCount;
    private int pid;
    private long lastRequestTime;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }
}
