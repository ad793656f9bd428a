/*
 * Parcel factory for AttactionItem: the untyped Creator methods delegate to typed helpers, which
 * call AttactionItem's parcel constructor or allocate a null-filled array of the requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AttactionItemCreator implements Parcelable.Creator {

	AttactionItemCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public AttactionItem fromParcel(Parcel parcel) {
		return new AttactionItem(parcel);
	}

	public AttactionItem[] createArray(int i) {
		return new AttactionItem[i];
	}
}
