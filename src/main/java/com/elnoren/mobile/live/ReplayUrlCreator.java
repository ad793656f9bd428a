/*
 * Parcelable creator for ReplayUrl. The untyped createFromParcel and newArray forward to typed
 * helpers that rebuild a ReplayUrl from a parcel or allocate an array.
 */
package com.elnoren.mobile.live;

import android.os.Parcel;
import android.os.Parcelable;

final class ReplayUrlCreator
    implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createReplayUrl(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newReplayUrlArray(size);
    }

    public ReplayUrl createReplayUrl(Parcel parcel) {
        return new ReplayUrl(parcel);
    }

    public ReplayUrl[] newReplayUrlArray(int i) {
        return new ReplayUrl[i];
    }
}
