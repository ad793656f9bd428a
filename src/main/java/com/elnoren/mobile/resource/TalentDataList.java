/*
 * Plain holder for one page of talents, with no Parcel support. list stays null until setList is
 * called, and page and pageCount default to 0.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * One page of talents: the items, the page number and the number of pages.
 */
public class TalentDataList {
    private List<TalentData> list;
    private int page;
    private int pageCount;

    public List<TalentData> getList() {
        return list;
    }

    public void setList(List<TalentData> list) {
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
}
