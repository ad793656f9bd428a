/*
 * Parcel factory for CommentValudateBean: the untyped Creator methods delegate to typed helpers,
 * which call CommentValudateBean's parcel constructor or allocate a null-filled array of the
 * requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentValudateBeanCreator implements Parcelable.Creator {

	CommentValudateBeanCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public CommentValudateBean fromParcel(Parcel parcel) {
		return new CommentValudateBean(parcel);
	}

	public CommentValudateBean[] createArray(int i) {
		return new CommentValudateBean[i];
	}
}
