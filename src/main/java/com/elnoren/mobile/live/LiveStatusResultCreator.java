/*
 * Parcelable creator for LiveStatusResult. It rebuilds an object through its Parcel constructor
 * and makes typed arrays, so newArray results can be cast to LiveStatusResult[].
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

final class LiveStatusResultCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newLiveStatusResultArray(size);
	}

	public LiveStatusResult readFromParcel(Parcel in) {
		return new LiveStatusResult(in);
	}

	public LiveStatusResult[] newLiveStatusResultArray(int size) {
		return new LiveStatusResult[size];
	}

}
