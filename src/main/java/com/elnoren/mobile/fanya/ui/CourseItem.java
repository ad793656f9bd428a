package com.elnoren.mobile.fanya.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.group.Attachment;

import java.util.List;

/**
 * A node in a three-level tree of class, mission group and mission; the type field says which of
 * the three payload fields is meant to be set.
 */
class CourseItem implements Parcelable {

    static final int CLAZZ = 0;//班级
    static final int MISSION_GROUP = 1;//任务分组
    static final int MISSION = 2;//任务

    private int type;
    private Clazz clazz;
    private MissionGroup missionGroup;
    private Attachment mission;
    private CourseItem parent;
    private List<CourseItem> subList;

    public CourseItem() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected CourseItem(Parcel in) {
        type = in.readInt();
        clazz = in.readParcelable(Clazz.class.getClassLoader());
        missionGroup = in.readParcelable(MissionGroup.class.getClassLoader());
        mission = in.readParcelable(Attachment.class.getClassLoader());
        // The parent is written as a copy without its subList, so after a parcel round trip it is a
        // separate object, not the node that holds this one in its subList.
        parent = in.readInt() != 0 ? new CourseItem(in) : null;
        subList = in.createTypedArrayList(CourseItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNode(dest, flags, true);
    }

    private void writeNode(Parcel dest, int flags, boolean withSubList) {
        dest.writeInt(type);
        dest.writeParcelable(clazz, flags);
        dest.writeParcelable(missionGroup, flags);
        dest.writeParcelable(mission, flags);
        // A node whose parent's subList contains it would be written recursively without end, so
        // the parent and its ancestors are written without their subLists.
        dest.writeInt(parent != null ? 1 : 0);
        if (parent != null) {
            parent.writeNode(dest, flags, false);
        }
        dest.writeTypedList(withSubList ? subList : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseItem> CREATOR = new CourseItemCreator();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public MissionGroup getMissionGroup() {
        return missionGroup;
    }

    public void setMissionGroup(MissionGroup missionGroup) {
        this.missionGroup = missionGroup;
    }

    public Attachment getMission() {
        return mission;
    }

    public void setMission(Attachment mission) {
        this.mission = mission;
    }

    public CourseItem getParent() {
        return parent;
    }

    public void setParent(CourseItem parent) {
        this.parent = parent;
    }

    public List<CourseItem> getSubList() {
        return subList;
    }

    public void setSubList(List<CourseItem> subList) {
        this.subList = subList;
    }
}
