/*
 * Parcelable creator for PersonalCenterInfo: createFromParcel builds one through its Parcel
 * constructor, and newArray returns an array of the requested size filled with nulls.
 */
package com.elnoren.mobile;

import android.os.Parcel;
import android.os.Parcelable;

final class  PersonalCenterInfoCreator implements Parcelable.Creator<PersonalCenterInfo>{
	public  PersonalCenterInfo createFromParcel(Parcel in){
		return createInfo(in);
};

	public  PersonalCenterInfo[] newArray(int size){
		return createArray(size);
};

	public PersonalCenterInfo[] createArray(int size) {
		return new PersonalCenterInfo[size];
	}

	public PersonalCenterInfo createInfo(Parcel in) {
		return new PersonalCenterInfo(in);
	}
  }
