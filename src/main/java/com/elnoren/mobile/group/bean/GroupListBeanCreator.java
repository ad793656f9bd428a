/*
 * Parcel factory for GroupListBean: the untyped Creator methods delegate to typed helpers, which
 * call GroupListBean's parcel constructor or allocate a null-filled array of the requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class GroupListBeanCreator implements Parcelable.Creator {

	GroupListBeanCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public GroupListBean fromParcel(Parcel parcel) {
		return new GroupListBean(parcel);
	}

	public GroupListBean[] createArray(int i) {
		return new GroupListBean[i];
	}
}
