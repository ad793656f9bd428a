/*
 * Parcel factory for RewardListUserBean: the untyped Creator methods delegate to typed helpers,
 * which call RewardListUserBean's parcel constructor or allocate a null-filled array of the
 * requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RewardListUserBeanCreator implements Parcelable.Creator {

	RewardListUserBeanCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public RewardListUserBean fromParcel(Parcel parcel) {
		return new RewardListUserBean(parcel);
	}

	public RewardListUserBean[] createArray(int i) {
		return new RewardListUserBean[i];
	}
}
