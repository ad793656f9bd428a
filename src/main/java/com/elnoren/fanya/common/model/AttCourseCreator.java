/*
 * createFromParcel leaves all reading to AttCourse's Parcel constructor; newArray returns a
 * null-filled array of the requested size.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a AttCourse from a parcel. */
final class AttCourseCreator implements Parcelable.Creator<AttCourse> {

	@Override
	public AttCourse createFromParcel(Parcel in) {
		return new AttCourse(in);
	}

	@Override
	public AttCourse[] newArray(int size) {
		return new AttCourse[size];
	}
}
