/*
 * createFromParcel leaves all reading to ActiveTopic's Parcel constructor; newArray returns a
 * null-filled array of the requested size.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a ActiveTopic from a parcel. */
final class ActiveTopicCreator implements Parcelable.Creator<ActiveTopic> {

	@Override
	public ActiveTopic createFromParcel(Parcel in) {
		return new ActiveTopic(in);
	}

	@Override
	public ActiveTopic[] newArray(int size) {
		return new ActiveTopic[size];
	}
}
