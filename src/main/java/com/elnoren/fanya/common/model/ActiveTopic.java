/*
 * Holds two string and two int values and moves them across Android Parcels. The protected
 * constructor reads back the four values that writeToParcel writes, and CREATOR is the object
 * Android uses to rebuild instances.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActiveTopic implements Parcelable{
	private String xzid;
	private String htid;
	private int type;
	private int sfbt;
	
	public ActiveTopic(){
		
	}

	/**
	 * The read order must match writeToParcel (xzid, htid, type, sfbt); reordering either side
	 * shifts every later value.
	 */
	protected ActiveTopic(Parcel in) {
		this.xzid = in.readString();
		this.htid = in.readString();
		this.type = in.readInt();
		this.sfbt = in.readInt();
	}
	
	public String getXzid() {
		return xzid;
	}

	public void setXzid(String xzid) {
		this.xzid = xzid;
	}

	public String getHtid() {
		return htid;
	}

	public void setHtid(String htid) {
		this.htid = htid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSfbt() {
		return sfbt;
	}

	public void setSfbt(int sfbt) {
		this.sfbt = sfbt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(xzid);
		dest.writeString(htid);
		dest.writeInt(type);
		dest.writeInt(sfbt);
	}
	
	public static final Parcelable.Creator<ActiveTopic> CREATOR
			   = new ActiveTopicCreator();
	
}
