/*
 * Parcel factory for Content: the untyped Creator methods delegate to typed helpers, which call
 * Content's parcel constructor or allocate a null-filled array of the requested size.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentCreator implements Parcelable.Creator {

	ContentCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public Content fromParcel(Parcel parcel) {
		return new Content(parcel);
	}

	public Content[] createArray(int i) {
		return new Content[i];
	}
}
