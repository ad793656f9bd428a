/*
 * Parcelable creator that rebuilds SubscribePublicCnt through its Parcel constructor and allocates
 * arrays of the requested size.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class SubscribePublicCntCreator implements Parcelable.Creator<SubscribePublicCnt> {

	@Override
	public SubscribePublicCnt createFromParcel(Parcel parcel)
	{
		return new SubscribePublicCnt(parcel);
	}

	@Override
	public SubscribePublicCnt[] newArray(int size)
	{
		return new SubscribePublicCnt[size];
	}
}
