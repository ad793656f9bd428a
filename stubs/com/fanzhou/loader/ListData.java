// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.loader;

import java.util.ArrayList;
import java.util.List;

/** One page of rows parsed by DataParser.parseList: the rows, page count and row count in all. */
public class ListData<T> {

    private List<T> list = new ArrayList<T>();
    private int pageCount;
    private int allCount;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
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
