/*
 * Moves as a Parcelable: the group is written as a nested Parcelable and the missions as a typed
 * list, and the parcel constructor reads them back in that same order. The missions are rebuilt
 * with Attachment.CREATOR, so a fresh list comes back, and a null list stays null after the trip.
 */
package com.elnoren.mobile.fanya;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.group.Attachment;

import java.util.ArrayList;
import java.util.List;

/** A mission group with the missions filed in it. */
public class MissionListData implements Parcelable {
    private MissionGroup missionGroup;
    private List<Attachment> missionList;

    public MissionListData() {
    }

    protected MissionListData(Parcel in) {
        // The class loader of MissionGroup lets the nested Parcelable be found when it is
        // unmarshalled.
        missionGroup = in.readParcelable(MissionGroup.class.getClassLoader());
        missionList = in.createTypedArrayList(Attachment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(missionGroup, flags);
        dest.writeTypedList(missionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MissionListData> CREATOR = new Creator<MissionListData>() {
        @Override
        public MissionListData createFromParcel(Parcel in) {
            return new MissionListData(in);
        }

        @Override
        public MissionListData[] newArray(int size) {
            return new MissionListData[size];
        }
    };

    public MissionGroup getMissionGroup() {
        return missionGroup;
    }

    public void setMissionGroup(MissionGroup missionGroup) {
        this.missionGroup = missionGroup;
    }

    /**
     * Returns the held list itself, so changes made through it change this object.
     */
    public List<Attachment> getMissionList() {
        return missionList;
    }

    /**
     * Keeps the caller's list by reference, without a copy.
     */
    public void setMissionList(List<Attachment> missionList) {
        this.missionList = missionList;
    }
}
