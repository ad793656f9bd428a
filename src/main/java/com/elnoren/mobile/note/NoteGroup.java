/*
 * Describes one feed filter as an int kind plus an optional group id and display name, and parcels
 * it for passing between screens. Two filters count as the same when kind and group id match,
 * whatever their names.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A filter of the note feeds: id is its kind (1 all, 3 a friend group, 4 a group, 8 shared with
 * me, ...), groupId the friend group or group it names, if any.
 */
public class NoteGroup implements Parcelable {
    private int id;
    private String groupId;
    private String name;

    public NoteGroup() {
    }

    public NoteGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id, groupId and name in the order writeToParcel writes them.
     */
    protected NoteGroup(Parcel in) {
        id = in.readInt();
        groupId = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(groupId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoteGroup> CREATOR = new NoteGroupCreator();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoteGroup)) {
            return false;
        }
        NoteGroup other = (NoteGroup) o;
        // name is ignored, so two filters with id 1 and different names are equal;
        // TextUtils.equals matches two null groupIds.
        return id == other.id && TextUtils.equals(groupId, other.groupId);
    }

    @Override
    public int hashCode() {
        // Combines the two equality fields; for example, id 3 with a null groupId gives 93.
        return id * 31 + (groupId == null ? 0 : groupId.hashCode());
    }
}
