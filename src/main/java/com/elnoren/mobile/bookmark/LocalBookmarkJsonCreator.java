/*
 * Parcelable creator that rebuilds LocalBookmarkJson objects through their parcel constructor and
 * allocates typed arrays for them. The untyped interface methods delegate to parse and
 * createArray.
 */
package com.elnoren.mobile.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalBookmarkJsonCreator implements Parcelable.Creator {
    public LocalBookmarkJsonCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return parse(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public LocalBookmarkJson parse(Parcel parcel) {
        return new LocalBookmarkJson(parcel);
    }

    public LocalBookmarkJson[] createArray(int size) {
        return new LocalBookmarkJson[size];
    }
}
