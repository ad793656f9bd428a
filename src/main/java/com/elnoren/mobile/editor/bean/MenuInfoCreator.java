/*
 * Rebuilds MenuInfo objects from a Parcel through their Parcel constructor and allocates MenuInfo
 * arrays; the two untyped Parcelable.Creator methods forward to these typed ones.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MenuInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseMenuInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMenuInfoArray(size);
    }

    public MenuInfo parseMenuInfo(Parcel source) {
        return new MenuInfo(source);
    }

    public MenuInfo[] newMenuInfoArray(int size) {
        return new MenuInfo[size];
    }
}
