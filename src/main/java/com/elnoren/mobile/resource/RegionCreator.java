/*
 * Rebuilds Region objects from a Parcel for Parcelable; the two interface methods delegate to
 * typed helpers.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class RegionCreator implements Parcelable.Creator {

	public Region createFromParcel(Parcel in) {
		return createRegion(in);
	}

	public Object[] newArray(int size) {
		return newRegionArray(size);
	}

	public Region createRegion(Parcel in) {
		return new Region(in);
	}

	public Region[] newRegionArray(int size) {
		return new Region[size];
	}
}
