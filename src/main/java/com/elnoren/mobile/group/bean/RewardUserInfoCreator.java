/*
 * Parcel factory for RewardUserInfo: the untyped Creator methods delegate to typed helpers, which
 * call RewardUserInfo's parcel constructor or allocate a null-filled array of the requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RewardUserInfoCreator implements Parcelable.Creator {

	RewardUserInfoCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public RewardUserInfo fromParcel(Parcel parcel) {
		return new RewardUserInfo(parcel);
	}

	public RewardUserInfo[] createArray(int i) {
		return new RewardUserInfo[i];
	}
}
