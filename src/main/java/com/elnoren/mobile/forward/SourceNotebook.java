/*
 * Parcelable pair of a notebook cid and the client-made forward uuid, one per target notebook in a
 * notebook forward.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转发到笔记本的目标来源
 */
public class SourceNotebook implements Parcelable {
    /**
     * 笔记本ID
     */
    private String notebookCid;
    /**
     * 转发ID，由客户端生成
     */
    private String uuid;

    public SourceNotebook() {
    }

    /**
     * Reads notebookCid and then uuid, matching the order writeToParcel writes them. Changing only
     * one side would swap the values.
     */
    protected SourceNotebook(Parcel in) {
        this.notebookCid = in.readString();
        this.uuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notebookCid);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * May be an empty string, because the notebook editor replaces a cid of "-1" with "" before
     * setting it here.
     */
    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * CREATOR is a SourceNotebookCreator, used by Android to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SourceNotebook> CREATOR = new SourceNotebookCreator();
}
