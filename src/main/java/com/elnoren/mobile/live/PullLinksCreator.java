/*
 * Parcelable creator for PullLinks. It rebuilds an object through PullLinks' Parcel constructor
 * and makes typed arrays, so newArray results can be cast to PullLinks[].
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

final class PullLinksCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newPullLinksArray(size);
	}

	public PullLinks readFromParcel(Parcel in) {
		return new PullLinks(in);
	}

	public PullLinks[] newPullLinksArray(int size) {
		return new PullLinks[size];
	}

}
