/*
 * Holds a file path, a file type and two int values as a Parcelable, with plain getters and
 * setters and no checks.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseProjectorScreenInfo implements Parcelable {

	public CourseProjectorScreenInfo() {
		super();
	}

	private String filepath;
	private int sfdp;
	private String filetype;
	private int sffxs;

	/**
	 * Reads filepath, sfdp, filetype, sffxs in the order writeToParcel writes them. Strings and
	 * ints alternate, so swapping any pair on one side corrupts every later value.
	 */
	protected CourseProjectorScreenInfo(Parcel in) {
		filepath = in.readString();
		sfdp = in.readInt();
		filetype = in.readString();
		sffxs = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filepath);
		dest.writeInt(sfdp);
		dest.writeString(filetype);
		dest.writeInt(sffxs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CourseProjectorScreenInfo> CREATOR
			   = new CourseProjectorScreenInfoCreator();

	public int getSfdp() {
		return sfdp;
	}

	public void setSfdp(int sfdp) {
		this.sfdp = sfdp;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public int getSffxs() {
		return sffxs;
	}

	public void setSffxs(int sffxs) {
		this.sffxs = sffxs;
	}

}
