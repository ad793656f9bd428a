/*
 * A Parcelable bean whose Parcel constructor reads cid, folderName and openedState in the order
 * writeToParcel writes them. CREATOR is a FolderItemCreator instance, and the field must keep that
 * name for Android to find it.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notebook as a target of a move: its cid, name and who sees it.
 */
public class FolderItem implements Parcelable {
    private String cid;
    private String folderName;
    /**
     * An int state written with writeInt; this class does not interpret its values.
     */
    private int openedState;

    public FolderItem() {
    }

    /**
     * Must match writeToParcel's order: string, string, int.
     */
    protected FolderItem(Parcel in) {
        cid = in.readString();
        folderName = in.readString();
        openedState = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(folderName);
        dest.writeInt(openedState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolderItem> CREATOR = new FolderItemCreator();

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }
}
