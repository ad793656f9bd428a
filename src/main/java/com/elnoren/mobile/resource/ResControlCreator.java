/*
 * Parcelable creator for ResControl: createFromParcel builds an instance from the Parcel, and
 * newArray returns a typed ResControl array as Object[].
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

final class ResControlCreator implements Parcelable.Creator {

    public ResControl createFromParcel(Parcel in) {
        return createResControl(in);
    }

    public Object[] newArray(int size) {
        return newResControlArray(size);
    }

    public ResControl createResControl(Parcel in) {
        return new ResControl(in);
    }

    public ResControl[] newResControlArray(int size) {
        return new ResControl[size];
    }
}
