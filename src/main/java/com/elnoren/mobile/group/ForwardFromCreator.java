/*
 * Parcel factory for ForwardFrom: the untyped Creator methods delegate to typed helpers, which
 * call ForwardFrom's parcel constructor or allocate a null-filled array of the requested size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

final class ForwardFromCreator implements Parcelable.Creator {

	ForwardFromCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public ForwardFrom fromParcel(Parcel parcel) {
		return new ForwardFrom(parcel);
	}

	public ForwardFrom[] createArray(int i) {
		return new ForwardFrom[i];
	}
}
