/*
 * Supplies GroupCategory instances read by the GroupCategory(Parcel) constructor, plus empty
 * GroupCategory arrays of a requested size.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

 final class GroupCategoryCreator implements Parcelable.Creator<GroupCategory> {
    @Override
    public GroupCategory createFromParcel(Parcel parcel) {
        return new GroupCategory(parcel) ;
    }

    @Override
    public GroupCategory[] newArray(int size) {
        return new GroupCategory[size];
    }
}
