/*
 * Parcelable creator that rebuilds SubjectData through its Parcel constructor and allocates arrays
 * of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class SubjectDataCreator implements Parcelable.Creator<SubjectData> 
{

	@Override
	public SubjectData createFromParcel(Parcel parcel)
	{
		return new SubjectData(parcel);
	}

	@Override
	public SubjectData[] newArray(int size)
	{
		return new SubjectData[size];
	}
}
