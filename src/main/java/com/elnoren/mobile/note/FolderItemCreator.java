/*
 * Parcelable creator that rebuilds a FolderItem from a Parcel through its Parcel constructor and
 * allocates FolderItem arrays.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

final class FolderItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createFolderItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a real FolderItem[], so the array can be cast to that type.
        return newFolderItemArray(size);
    }

    public FolderItem createFolderItem(Parcel source) {

        return new FolderItem(source);
    }

    public FolderItem[] newFolderItemArray(int size) {
        return new FolderItem[size];
    }
}
