/*
 * Parcelable creator that rebuilds TalentData from a Parcel and sizes TalentData arrays.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class TalentDataCreator implements Parcelable.Creator<TalentData> {
	
	@Override
	public TalentData createFromParcel(Parcel parcel)
	{
		return new TalentData(parcel);
	}

	@Override
	public TalentData[] newArray(int size)
	{
		return new TalentData[size];
	}
}
