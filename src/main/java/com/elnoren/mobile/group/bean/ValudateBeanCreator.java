/*
 * Parcel factory for ValudateBean: the untyped Creator methods delegate to typed helpers, which
 * call ValudateBean's parcel constructor or allocate a null-filled array of the requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ValudateBeanCreator implements Parcelable.Creator {

	ValudateBeanCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public ValudateBean fromParcel(Parcel parcel) {
		return new ValudateBean(parcel);
	}

	public ValudateBean[] createArray(int i) {
		return new ValudateBean[i];
	}
}
