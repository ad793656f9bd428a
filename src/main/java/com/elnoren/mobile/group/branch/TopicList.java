/*
 * Holds one page of topic-list data: folders, topics, a user-auth object, an update time, a praise
 * object and paging counters. It is sent through a Parcel using the matching writeToParcel and
 * protected constructor. That constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.elnoren.mobile.group.branch;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;

import java.util.List;

public class TopicList implements Parcelable {
    private List<TopicFolder> folder_list;
    private List<Topic> list;
    private UserAuth userAuth;
    private long update_time;
    private GroupPraise circle;

    /**
     * Paging counters as delivered with the page: total item count, number of pages, current page
     * and page size.
     */
    private int allCount;
    private int pageCount;
    private int page;
    private int pageSize;

    public TopicList() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them. A field added or moved on one side
     * must match on the other, or every later value is read from the wrong position.
     */
    protected TopicList(Parcel in) {
        folder_list = in.createTypedArrayList(TopicFolder.CREATOR);
        list = in.createTypedArrayList(Topic.CREATOR);
        // The UserAuth class loader is passed so readParcelable can find that type's CREATOR.
        userAuth = in.readParcelable(UserAuth.class.getClassLoader());
        update_time = in.readLong();
        allCount = in.readInt();
        pageCount = in.readInt();
        page = in.readInt();
        pageSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null list as a marker, which createTypedArrayList reads back as
        // null, so null lists survive the round trip.
        dest.writeTypedList(folder_list);
        dest.writeTypedList(list);
        dest.writeParcelable(userAuth, flags);
        dest.writeLong(update_time);
        dest.writeInt(allCount);
        dest.writeInt(pageCount);
        dest.writeInt(page);
        dest.writeInt(pageSize);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel here is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this static field. Here it is a TopicListCreator instance.
     */
    public static final Creator<TopicList> CREATOR = new TopicListCreator();

    public GroupPraise getCircle() {
        return circle;
    }

    public void setCircle(GroupPraise circle) {
        this.circle = circle;
    }

    public List<TopicFolder> getFolder_list() {
        return folder_list;
    }

    public void setFolder_list(List<TopicFolder> folder_list) {
        this.folder_list = folder_list;
    }

    public List<Topic> getList() {
        return list;
    }

    public void setList(List<Topic> list) {
        this.list = list;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
