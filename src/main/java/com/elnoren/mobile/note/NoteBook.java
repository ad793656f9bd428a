/*
 * Holds one notebook's server-synced fields plus three counters and a display flag that are filled
 * in locally. The Parcel constructor and writeToParcel move every field, including the locally
 * counted ones, in one fixed order, so a notebook passes between screens intact. equals covers the
 * fields an edit can touch and uses isChangedOpenedState for the visibility part. hashCode rests
 * on cid alone, so equal notebooks always hash alike. compareTo hands ordering to
 * NoteSortComparator.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A notebook (folder of notes), stored in note_book2 (NoteBookDao) and synced with the server,
 * which sends it under these field names. openedState: 0 private, 1 all friends, 2 some friend
 * groups (friendsGroupIds, "a,b,"), 3 groups (circleGroupIds, groupInfos as JSON).
 */
public class NoteBook implements Parcelable, Comparable<NoteBook> {
    private String cid;
    private String pcid;
    private String name;
    private String introduce;
    private int version;
    private int editStatus;
    private int openedState;
    private String friendsGroupIds;
    private String circleGroupIds;
    private String groupInfos;
    private int top;
    private double sort;
    private int level;
    private long createTime;
    private long updateTime;
    /** Notes in the notebook and its sub notebooks; counted locally. */
    private transient int numCount;
    /**
     * Like numCount, transient only keeps this out of Java serialization and reflection-based JSON
     * mapping; the Parcel methods still carry it.
     */
    private transient int subNoteBookCount;
    /**
     * Starts true for every notebook built by the no-argument constructor; a parceled copy takes
     * whatever value was written.
     */
    private transient boolean showIcon = true;

    public NoteBook() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or swapping
     * one read without the matching write shifts every later field onto the wrong bytes.
     */
    protected NoteBook(Parcel in) {
        cid = in.readString();
        pcid = in.readString();
        name = in.readString();
        introduce = in.readString();
        version = in.readInt();
        editStatus = in.readInt();
        openedState = in.readInt();
        friendsGroupIds = in.readString();
        circleGroupIds = in.readString();
        groupInfos = in.readString();
        top = in.readInt();
        sort = in.readDouble();
        level = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        numCount = in.readInt();
        subNoteBookCount = in.readInt();
        // showIcon travels as an int: 1 means true, any other value false.
        showIcon = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(pcid);
        dest.writeString(name);
        dest.writeString(introduce);
        dest.writeInt(version);
        dest.writeInt(editStatus);
        dest.writeInt(openedState);
        dest.writeString(friendsGroupIds);
        dest.writeString(circleGroupIds);
        dest.writeString(groupInfos);
        dest.writeInt(top);
        dest.writeDouble(sort);
        dest.writeInt(level);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        // numCount and subNoteBookCount are written even though they are transient, so a receiving
        // screen gets the counts without recounting.
        dest.writeInt(numCount);
        dest.writeInt(subNoteBookCount);
        dest.writeInt(showIcon ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when rebuilding a NoteBook from a Parcel.
     */
    public static final Creator<NoteBook> CREATOR = new NoteBookCreator();

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPcid() {
        return pcid;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }

    public String getFriendsGroupIds() {
        return friendsGroupIds;
    }

    public void setFriendsGroupIds(String friendsGroupIds) {
        this.friendsGroupIds = friendsGroupIds;
    }

    public String getCircleGroupIds() {
        return circleGroupIds;
    }

    public void setCircleGroupIds(String circleGroupIds) {
        this.circleGroupIds = circleGroupIds;
    }

    public String getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(String groupInfos) {
        this.groupInfos = groupInfos;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    public int getSubNoteBookCount() {
        return subNoteBookCount;
    }

    public void setSubNoteBookCount(int subNoteBookCount) {
        this.subNoteBookCount = subNoteBookCount;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    /** True when who may see it (the opened state or its groups) differs from the old copy. */
    public boolean isChangedOpenedState(NoteBook old) {
        // With no earlier copy nothing can have changed, so a brand-new notebook never reports a
        // visibility change.
        if (old == null) {
            return false;
        }
        // TextUtils.equals counts two nulls as equal, but null and "" differ. Example: with both
        // states 2, friendsGroupIds "a,b," against "a," gives true.
        return openedState != old.openedState
                || !TextUtils.equals(friendsGroupIds, old.friendsGroupIds)
                || !TextUtils.equals(circleGroupIds, old.circleGroupIds)
                || !TextUtils.equals(groupInfos, old.groupInfos);
    }

    /** Equal when everything that an edit can change is equal; NoteBookDao skips equal updates. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NoteBook)) {
            return false;
        }
        NoteBook other = (NoteBook) o;
        // version, level, the timestamps and the local counters are left out, so two copies that
        // differ only by a version bump or a new updateTime still compare equal.
        return TextUtils.equals(cid, other.cid)
                && TextUtils.equals(pcid, other.pcid)
                && TextUtils.equals(name, other.name)
                && TextUtils.equals(introduce, other.introduce)
                && editStatus == other.editStatus
                && !isChangedOpenedState(other)
                && top == other.top
                && sort == other.sort;
    }

    @Override
    public int hashCode() {
        // cid is part of equals, so equal notebooks share a hash; a null cid hashes to 0.
        return cid == null ? 0 : cid.hashCode();
    }

    /** Pinned first, then by sort value (unset last), then the newest update first. */
    @Override
    public int compareTo(NoteBook another) {
        // Builds a new comparator on every call, so sorting a list creates one per comparison.
        return new NoteSortComparator().compare(this, another);
    }
}
