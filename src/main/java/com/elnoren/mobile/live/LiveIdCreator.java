/*
 * Parcelable creator for LiveId. The untyped interface methods forward to typed ones that rebuild
 * a LiveId from a parcel or allocate an array of the given size.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

final class LiveIdCreator
    implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createLiveId(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLiveIdArray(size);
    }

    public LiveId createLiveId(Parcel parcel) {
        return new LiveId(parcel);
    }

    public LiveId[] newLiveIdArray(int i) {
        return new LiveId[i];
    }
}
