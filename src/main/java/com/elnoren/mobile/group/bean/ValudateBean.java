/*
 * Parcelable page of results: the page number and page count, a list of CommentValudateBean and a
 * list of CateBean, moved through a Parcel in that order.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * A page of validation messages with the categories they fall in.
 */
public class ValudateBean implements Parcelable {
    /**
     * page and pageCount are stored as given; nothing checks that page lies within pageCount.
     */
    private int page;
    private int pageCount;
    private ArrayList<CommentValudateBean> list;
    private ArrayList<CateBean> cataList;

    public static final Creator<ValudateBean> CREATOR = new ValudateBeanCreator();

    public ValudateBean() {
    }

    /**
     * Both lists are created fresh here and filled by readList using their element's class loader,
     * so neither is null after unparceling. They must be read in the order written, messages
     * before categories.
     */
    public ValudateBean(Parcel in) {
        page = in.readInt();
        pageCount = in.readInt();
        list = new ArrayList<>();
        in.readList(list, CommentValudateBean.class.getClassLoader());
        cataList = new ArrayList<>();
        in.readList(cataList, CateBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(page);
        dest.writeInt(pageCount);
        dest.writeList(list);
        dest.writeList(cataList);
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

    public ArrayList<CommentValudateBean> getList() {
        return list;
    }

    public void setList(ArrayList<CommentValudateBean> list) {
        this.list = list;
    }

    public ArrayList<CateBean> getCataList() {
        return cataList;
    }

    public void setCataList(ArrayList<CateBean> cataList) {
        this.cataList = cataList;
    }
}
