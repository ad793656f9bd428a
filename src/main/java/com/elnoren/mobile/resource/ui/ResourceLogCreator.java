/*
 * Parcelable creator for ResourceLog. createFromParcel builds an instance through the
 * ResourceLog(Parcel) constructor, and newArray returns a ResourceLog array of the requested size.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class ResourceLogCreator
      implements Parcelable.Creator {

		public ResourceLog createResourceLog(Parcel parcel) {
			return new ResourceLog(parcel);
		}

		public ResourceLog[] newResourceLogArray(int i) {
			return new ResourceLog[i];
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return createResourceLog(source);
		}

		@Override
		public Object[] newArray(int size) {
			return newResourceLogArray(size);
		}

}
