/*
 * Holds one folder of groups for the lists: its id, folder flag, name, sort key, groups and unread
 * count. It travels between screens as a Parcelable. Creation goes through GroupFolderCreator,
 * which calls the Parcel constructor.
 */
package com.elnoren.mobile.group.widget;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.group.Group;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of groups as the group lists show it, with the groups it holds and the count of its
 * groups with unread activity.
 */
public class GroupFolder implements Parcelable {
    private long id;
    private int isFolder;
    private String name;
    private int sort;
    private List<Group> list;
    private int unReadMsgCount;

    /**
     * Parcelable requires this public static field; the Android framework reads it to rebuild
     * folders from a Parcel.
     */
    public static final Creator<GroupFolder> CREATOR = new GroupFolderCreator();

    public GroupFolder() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one side must
     * be matched on the other, or every later field is misread.
     */
    public GroupFolder(Parcel in) {
        id = in.readLong();
        isFolder = in.readInt();
        name = in.readString();
        sort = in.readInt();
        // After unparcelling, the list is always a fresh non-null ArrayList, even if the folder
        // was written with a null list.
        list = new ArrayList<>();
        // The Group class loader is needed to rebuild the Group elements of the list.
        in.readList(list, Group.class.getClassLoader());
        unReadMsgCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(isFolder);
        dest.writeString(name);
        dest.writeInt(sort);
        dest.writeList(list);
        dest.writeInt(unReadMsgCount);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<Group> getList() {
        return list;
    }

    public void setList(List<Group> list) {
        this.list = list;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }
    /**
     * Leaves unReadMsgCount at its default of 0.
     */
    public GroupFolder(long id, int isFolder, String name, int sort, List<Group> list) {
        this.id = id;
        this.isFolder = isFolder;
        this.name = name;
        this.sort = sort;
        this.list = list;
    }
}
