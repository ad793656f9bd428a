/*
 * Parcel factory for CateBean: the untyped Creator methods delegate to typed helpers, which call
 * CateBean's parcel constructor or allocate a null-filled array of the requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CateBeanCreator implements Parcelable.Creator {

	CateBeanCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public CateBean fromParcel(Parcel parcel) {
		return new CateBean(parcel);
	}

	public CateBean[] createArray(int i) {
		return new CateBean[i];
	}
}
