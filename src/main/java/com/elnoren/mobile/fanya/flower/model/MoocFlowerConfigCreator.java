/*
 * Rebuilds a MoocFlowerConfig from a Parcel through its protected constructor, which it can call
 * from within the same package. The typed helpers back the raw Object-returning Creator methods.
 */
package com.elnoren.mobile.fanya.flower.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MoocFlowerConfigCreator implements Parcelable.Creator {


    public MoocFlowerConfig createConfigFromParcel(Parcel in) {
        return new MoocFlowerConfig(in);
    }


    @Override
    public Object createFromParcel(Parcel in) {
        return this.createConfigFromParcel(in);
    }

    public MoocFlowerConfig[] newConfigArray(int size) {
        return new MoocFlowerConfig[size];
    }


    @Override
    public Object[] newArray(int size) {
        return this.newConfigArray(size);
    }
}
