/*
 * createFromParcel leaves all reading to CourseProjectorScreenInfo's Parcel constructor; newArray
 * returns a null-filled array of the requested size, as Parcel asks for typed arrays.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a CourseProjectorScreenInfo from a parcel. */
final class CourseProjectorScreenInfoCreator implements Parcelable.Creator<CourseProjectorScreenInfo> {

	@Override
	public CourseProjectorScreenInfo createFromParcel(Parcel in) {
		return new CourseProjectorScreenInfo(in);
	}

	@Override
	public CourseProjectorScreenInfo[] newArray(int size) {
		return new CourseProjectorScreenInfo[size];
	}
}
