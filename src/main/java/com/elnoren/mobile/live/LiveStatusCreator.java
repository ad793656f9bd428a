/*
 * Parcelable creator for LiveStatus. It rebuilds an object through LiveStatus's Parcel constructor
 * and makes typed arrays, so newArray results can be cast to LiveStatus[].
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

final class LiveStatusCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newLiveStatusArray(size);
	}

	public LiveStatus readFromParcel(Parcel in) {
		return new LiveStatus(in);
	}

	public LiveStatus[] newLiveStatusArray(int size) {
		return new LiveStatus[size];
	}

}
