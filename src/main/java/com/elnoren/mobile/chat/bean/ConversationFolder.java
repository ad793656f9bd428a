/*
 * Holds a folder's id, name, parent id, update time, conversations and subfolder ids, and makes
 * the folder parcelable. writeToParcel writes id, name, pid, updateTime and listSubFolder in that
 * order, and the Parcel constructor reads them back in the same order. mlist is not among the
 * parcelled fields, so a folder rebuilt from a Parcel has a null mlist.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A chat folder of the user, as the server lists it (with the conversations in it, "mlist") and
 * as it is kept on this device. A folder without a parent ("0" or none) is at the top.
 */
public class ConversationFolder implements Parcelable {
    private String id;
    private String name;
    private String pid;
    private long updateTime;
    private ArrayList<ConversationItem> mlist;
    private ArrayList<String> listSubFolder;

    public ConversationFolder() {
    }

    protected ConversationFolder(Parcel in) {
        id = in.readString();
        name = in.readString();
        pid = in.readString();
        updateTime = in.readLong();
        // A null listSubFolder is written as a null marker and read back as null, not as an empty
        // list.
        listSubFolder = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * True for a top-level folder, whose pid is null, empty or "0". For example, pid "0" gives
     * true and pid "12" gives false.
     */
    public boolean isLevel1() {
        return TextUtils.isEmpty(pid) || "0".equals(pid);
    }

    public ArrayList<ConversationItem> getMlist() {
        return mlist;
    }

    public void setMlist(ArrayList<ConversationItem> mlist) {
        this.mlist = mlist;
    }

    /**
     * Holds subfolder ids as strings, not folder objects.
     */
    public ArrayList<String> getListSubFolder() {
        return listSubFolder;
    }

    public void setListSubFolder(ArrayList<String> listSubFolder) {
        this.listSubFolder = listSubFolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pid);
        dest.writeLong(updateTime);
        dest.writeStringList(listSubFolder);
    }

    public static final Creator<ConversationFolder> CREATOR = new Creator<ConversationFolder>() {
        @Override
        public ConversationFolder createFromParcel(Parcel source) {
            return new ConversationFolder(source);
        }

        @Override
        public ConversationFolder[] newArray(int size) {
            return new ConversationFolder[size];
        }
    };
}
