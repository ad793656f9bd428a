/*
 * Parcelable record of two ids, three relationship flags and an int state. writeToParcel and the
 * parcel constructor share one fixed order: uid, puid, the three flags, then state. Any new field
 * must be added at the same position on both sides.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AttactionItem implements Parcelable {

	private String uid;
	private String puid;

	private boolean isMyFollower;
	private boolean isFollowedByMe;
	private boolean isCaredByMe;

	private int state;


	protected AttactionItem(Parcel in) {
		uid = in.readString();
		puid = in.readString();
		// Each boolean travels as one byte, 1 for true and 0 for false; reading treats any nonzero
		// byte as true.
		isMyFollower = in.readByte() != 0;
		isFollowedByMe = in.readByte() != 0;
		isCaredByMe = in.readByte() != 0;
		state = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(puid);
		dest.writeByte((byte) (isMyFollower ? 1 : 0));
		dest.writeByte((byte) (isFollowedByMe ? 1 : 0));
		dest.writeByte((byte) (isCaredByMe ? 1 : 0));
		dest.writeInt(state);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isMyFollower() {
		return isMyFollower;
	}

	public void setMyFollower(boolean myFollower) {
		isMyFollower = myFollower;
	}

	public boolean isFollowedByMe() {
		return isFollowedByMe;
	}

	public void setFollowedByMe(boolean followedByMe) {
		isFollowedByMe = followedByMe;
	}

	public boolean isCaredByMe() {
		return isCaredByMe;
	}

	public void setCaredByMe(boolean caredByMe) {
		isCaredByMe = caredByMe;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Wired to AttactionItemCreator, which AttactionBase also uses through this field to rebuild
	 * its item list.
	 */
	public static final Creator<AttactionItem> CREATOR = new AttactionItemCreator();

	public AttactionItem() {
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}
}
