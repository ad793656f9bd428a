/*
 * Carries no state: writeToParcel writes nothing and the parcel constructor reads nothing, so
 * every instance round-trips as an empty object.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The forwarding settings a course attachment carries; nothing of it is read yet. */
public class ForwardSetting implements Parcelable {

	public ForwardSetting() {
	}

	/**
	 * Must mirror writeToParcel; a field added there has to be read here in the same order.
	 */
	protected ForwardSetting(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<ForwardSetting> CREATOR = new Parcelable.Creator<ForwardSetting>() {
		@Override
		public ForwardSetting createFromParcel(Parcel in) {
			return new ForwardSetting(in);
		}

		@Override
		public ForwardSetting[] newArray(int size) {
			return new ForwardSetting[size];
		}
	};
}
