/*
 * Rebuilds AttStudyRoom objects from a Parcel for Android's Parcelable machinery; createFromParcel
 * and newArray only delegate to the typed helpers below.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class AttStudyRoomCreator implements Parcelable.Creator {

	public AttStudyRoom createFromParcel(Parcel in) {
		return createAttStudyRoom(in);
	}

	public Object[] newArray(int size) {
		return newAttStudyRoomArray(size);
	}

	public AttStudyRoom createAttStudyRoom(Parcel in) {
		return new AttStudyRoom(in);
	}

	public AttStudyRoom[] newAttStudyRoomArray(int size) {
		return new AttStudyRoom[size];
	}
}
