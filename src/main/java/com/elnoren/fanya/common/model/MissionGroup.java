/*
 * Moves a course's mission group between Android components as a Parcelable, the Parcel
 * constructor reading id, name and sort in the order writeToParcel writes them. id and name have
 * setters, but sort has only a getter, so within this class only the Parcel constructor assigns it
 * and a group built with the empty constructor keeps the int default 0.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A group a teacher files a course's missions in. */
public class MissionGroup implements Parcelable {
	private String id;
	private String name;
	/** 0 for the default group, which holds the missions filed in no other group. */
	private int sort;

	public MissionGroup() {
	}

	protected MissionGroup(Parcel in) {
		id = in.readString();
		name = in.readString();
		// sort is written last as an int, so it must also be read last.
		sort = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(sort);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MissionGroup> CREATOR = new Parcelable.Creator<MissionGroup>() {
		@Override
		public MissionGroup createFromParcel(Parcel in) {
			return new MissionGroup(in);
		}

		@Override
		public MissionGroup[] newArray(int size) {
			return new MissionGroup[size];
		}
	};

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

	public int getSort() {
		return sort;
	}
}
