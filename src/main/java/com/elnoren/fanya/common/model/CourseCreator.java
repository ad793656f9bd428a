/*
 * createFromParcel leaves reading to Course's Parcel constructor; newArray returns a null-filled
 * array of the requested size.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a Course from a parcel. */
final class CourseCreator implements Parcelable.Creator<Course> {

	@Override
	public Course createFromParcel(Parcel in) {
		return new Course(in);
	}

	@Override
	public Course[] newArray(int size) {
		return new Course[size];
	}
}
