/*
 * createFromParcel leaves reading to Clazz's Parcel constructor; newArray returns a null-filled
 * array of that size.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a Clazz from a parcel. */
final class ClazzCreator implements Parcelable.Creator<Clazz> {

	@Override
	public Clazz createFromParcel(Parcel in) {
		return new Clazz(in);
	}

	@Override
	public Clazz[] newArray(int size) {
		return new Clazz[size];
	}
}
