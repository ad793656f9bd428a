/*
 * Parcel factory for RewardUserResBean: the untyped Creator methods delegate to typed helpers,
 * which call RewardUserResBean's parcel constructor or allocate a null-filled array of the
 * requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RewardUserResBeanCreator implements Parcelable.Creator {

	RewardUserResBeanCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public RewardUserResBean fromParcel(Parcel parcel) {
		return new RewardUserResBean(parcel);
	}

	public RewardUserResBean[] createArray(int i) {
		return new RewardUserResBean[i];
	}
}
