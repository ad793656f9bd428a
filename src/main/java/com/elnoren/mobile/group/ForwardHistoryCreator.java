/*
 * Parcel factory for ForwardHistory: the untyped Creator methods delegate to typed helpers, which
 * call ForwardHistory's parcel constructor or allocate a null-filled array of the requested size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardHistoryCreator implements Parcelable.Creator {

	ForwardHistoryCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public ForwardHistory fromParcel(Parcel parcel) {
		return new ForwardHistory(parcel);
	}

	public ForwardHistory[] createArray(int i) {
		return new ForwardHistory[i];
	}
}
