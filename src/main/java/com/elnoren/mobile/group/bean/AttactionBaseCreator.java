package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel factory for AttactionBase: the untyped Creator methods delegate to typed helpers, which
 * call AttactionBase's parcel constructor or allocate a null-filled array of the requested size.
 */
final class AttactionBaseCreator implements Parcelable.Creator {

	AttactionBaseCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public AttactionBase fromParcel(Parcel parcel) {
		return new AttactionBase(parcel);
	}

	public AttactionBase[] createArray(int i) {
		return new AttactionBase[i];
	}
}
