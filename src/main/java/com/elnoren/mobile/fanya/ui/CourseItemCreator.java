/*
 * Rebuilds CourseItem objects from a Parcel and allocates arrays of them, as Parcelable.Creator
 * requires.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class CourseItemCreator implements Parcelable.Creator<CourseItem> {

	@Override
	public CourseItem createFromParcel(Parcel source) {
		return new CourseItem(source);
	}

	@Override
	public CourseItem[] newArray(int size) {
		return new CourseItem[size];
	}
}
