/*
 * Supplies MenuInfoList.CREATOR: createFromParcel builds a MenuInfoList with its protected Parcel
 * constructor, and newArray returns an empty typed array of the requested size, each through a
 * typed helper.
 */
package com.elnoren.mobile.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MenuInfoListCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseMenuInfoList(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMenuInfoListArray(size);
    }

    public MenuInfoList parseMenuInfoList(Parcel source) {
        return new MenuInfoList(source);
    }

    public MenuInfoList[] newMenuInfoListArray(int size) {
        return new MenuInfoList[size];
    }
}
