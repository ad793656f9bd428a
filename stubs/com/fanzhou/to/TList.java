// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.to;

import java.util.ArrayList;
import java.util.List;

/** One page of a list: the rows, the page number, the number of pages and of rows in all. */
public class TList<T> {

    private List<T> list = new ArrayList<T>();
    private int page;
    private int pageCount;
    private int allCount;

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

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
