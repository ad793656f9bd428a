/*
 * A Parcelable set of six int permission flags passed between Android components; CREATOR
 * delegates reading to OperationAuthCreator, which calls the Parcel constructor.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the current user may do with a topic; each flag is 1 when allowed.
 */
public class OperationAuth implements Parcelable {
    /**
     * Every flag defaults to 0, which is not the value 1 that marks an allowed operation.
     */
    private int add;
    private int update;
    private int delete;
    private int topSet;
    private int addTopicToFolder;
    private int delTopicFromFolder;

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public and
     * static.
     */
    public static final Creator<OperationAuth> CREATOR = new OperationAuthCreator();

    public OperationAuth() {
    }

    /**
     * Reads six ints in the exact order writeToParcel writes them; moving a line on only one side
     * hands a flag to the wrong operation, for example delete's value to update.
     */
    public OperationAuth(Parcel in) {
        add = in.readInt();
        update = in.readInt();
        delete = in.readInt();
        topSet = in.readInt();
        addTopicToFolder = in.readInt();
        delTopicFromFolder = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back.
        dest.writeInt(add);
        dest.writeInt(update);
        dest.writeInt(delete);
        dest.writeInt(topSet);
        dest.writeInt(addTopicToFolder);
        dest.writeInt(delTopicFromFolder);
    }

    public int getAdd() {
        return add;
    }

    public void setAdd(int add) {
        this.add = add;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getTopSet() {
        return topSet;
    }

    public void setTopSet(int topSet) {
        this.topSet = topSet;
    }

    public int getAddTopicToFolder() {
        return addTopicToFolder;
    }

    public void setAddTopicToFolder(int addTopicToFolder) {
        this.addTopicToFolder = addTopicToFolder;
    }

    public int getDelTopicFromFolder() {
        return delTopicFromFolder;
    }

    public void setDelTopicFromFolder(int delTopicFromFolder) {
        this.delTopicFromFolder = delTopicFromFolder;
    }
}
